/*
 * Maps InvoiceDO objects to and from rows of the SQLite table `tb_invoice`, which has 37 columns
 * keyed by `orderID`, through the DBFlow ModelAdapter contract. Static Property objects name each
 * column so that typed queries can be built. The instance methods copy model fields into
 * ContentValues or into numbered statement parameters for insert, update and delete, and copy
 * cursor columns back into a model. The `date`, `returnFlag` and `useEsd` fields pass through type
 * converters that the constructor takes from the DatabaseHolder, and the static converted
 * properties reach those converters by looking this adapter up through FlowManager. The column
 * order in ALL_COLUMN_PROPERTIES, in the CREATE, INSERT and UPDATE strings, and in the parameter
 * indices of the bind methods must stay identical.
 */
package melberen.pos.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

/**
 * Holds one pair of converters per adapter instance. Everything else is either static column
 * metadata or stateless binding logic, so one instance can serve every InvoiceDO read and write.
 */
public final class InvoiceDO_Table extends ModelAdapter<InvoiceDO> {


    /**
     * Converts between the model's Date and the Long held in the INTEGER `date` column. It is used
     * by every bind method and by loadFromCursor, and it is also fetched by the static `date`
     * property's getter.
     */
    private final DateConverter global_typeConverterDateConverter;

    /**
     * A single shared converter handles both Boolean columns, `returnFlag` and `useEsd`, turning
     * Boolean into the Integer stored in their INTEGER columns and back.
     */
    private final BooleanConverter global_typeConverterBooleanConverter;

    /**
     * Primary Key
     */
    public static final Property<String> orderID = new Property<String>(InvoiceDO.class, "orderID");

    public static final Property<String> marks = new Property<String>(InvoiceDO.class, "marks");

    /**
     * A static field cannot see this instance's converter, so the getter looks it up when asked.
     * It fetches the adapter registered for dbClass and casts it to InvoiceDO_Table, which only
     * works when dbClass maps to this adapter.
     */
    public static final TypeConvertedProperty<Long, Date> date = new TypeConvertedProperty<Long, Date>(InvoiceDO.class,
            "date", true,

            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> dbClass) {
                    // The cast and the field read happen on every lookup. If no adapter is
                    // registered for dbClass, or a different one is, this fails at query-building
                    // time, not at class load.
                    return (((InvoiceDO_Table) FlowManager.getInstanceAdapter(dbClass)).global_typeConverterDateConverter);
                }
            });

    public static final Property<String> cashier = new Property<String>(InvoiceDO.class, "cashier");

    public static final Property<String> subTotal = new Property<String>(InvoiceDO.class, "subTotal");

    public static final Property<String> srvRate = new Property<String>(InvoiceDO.class, "srvRate");

    public static final Property<String> srvPrice = new Property<String>(InvoiceDO.class, "srvPrice");

    public static final Property<String> stdRate = new Property<String>(InvoiceDO.class, "stdRate");

    public static final Property<String> stdPrice = new Property<String>(InvoiceDO.class, "stdPrice");

    public static final Property<String> roundPrice = new Property<String>(InvoiceDO.class, "roundPrice");

    public static final Property<String> netTotal = new Property<String>(InvoiceDO.class, "netTotal");

    /**
     * The only plain Integer column. It is bound with bindNumberOrNull and read back with a null
     * default, so a missing pay mode round-trips as SQL NULL and not as 0.
     */
    public static final Property<Integer> payMode = new Property<Integer>(InvoiceDO.class, "payMode");

    public static final Property<String> pay = new Property<String>(InvoiceDO.class, "pay");

    public static final Property<String> payment = new Property<String>(InvoiceDO.class, "payment");

    public static final Property<String> change = new Property<String>(InvoiceDO.class, "change");

    public static final Property<String> discountRate = new Property<String>(InvoiceDO.class, "discountRate");

    /**
     * Stored as INTEGER via the Boolean converter. Queries on this property compare against the
     * converted Integer value, not against a Java Boolean.
     */
    public static final TypeConvertedProperty<Integer, Boolean> returnFlag = new TypeConvertedProperty<Integer, Boolean>(InvoiceDO.class,
            "returnFlag", true,

            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> dbClass) {
                    return (((InvoiceDO_Table) FlowManager.getInstanceAdapter(dbClass)).global_typeConverterBooleanConverter);
                }
            });

    public static final Property<String> invoiceText = new Property<String>(InvoiceDO.class, "invoiceText");

    public static final Property<String> invoiceBelowText = new Property<String>(InvoiceDO.class, "invoiceBelowText");

    public static final Property<String> totalDiscount = new Property<String>(InvoiceDO.class, "totalDiscount");

    public static final Property<String> totalTax = new Property<String>(InvoiceDO.class, "totalTax");

    public static final Property<String> tpin = new Property<String>(InvoiceDO.class, "tpin");

    public static final Property<String> esdTime = new Property<String>(InvoiceDO.class, "esdTime");

    public static final Property<String> terminalId = new Property<String>(InvoiceDO.class, "terminalId");

    public static final Property<String> invoiceCode = new Property<String>(InvoiceDO.class, "invoiceCode");

    public static final Property<String> invoiceNumber = new Property<String>(InvoiceDO.class, "invoiceNumber");

    public static final Property<String> fiscalCode = new Property<String>(InvoiceDO.class, "fiscalCode");

    /**
     * The only REAL column and the only Double property. Unlike the others, it is bound with
     * bindDouble and not with a null-tolerant bind call.
     */
    public static final Property<Double> totalAmount = new Property<Double>(InvoiceDO.class, "totalAmount");

    public static final Property<String> verificationUrl = new Property<String>(InvoiceDO.class, "verificationUrl");

    public static final Property<String> taxCatagory58Str = new Property<String>(InvoiceDO.class, "taxCatagory58Str");

    public static final Property<String> taxCatagory80Str = new Property<String>(InvoiceDO.class, "taxCatagory80Str");

    /**
     * Shares the same Boolean converter lookup as returnFlag, so both columns always use identical
     * true/false encodings.
     */
    public static final TypeConvertedProperty<Integer, Boolean> useEsd = new TypeConvertedProperty<Integer, Boolean>(InvoiceDO.class,
            "useEsd", true,

            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> dbClass) {
                    return (((InvoiceDO_Table) FlowManager.getInstanceAdapter(dbClass)).global_typeConverterBooleanConverter);
                }
            });

    public static final Property<String> shippingInformation = new Property<String>(InvoiceDO.class, "shippingInformation");

    public static final Property<String> memberDetail = new Property<String>(InvoiceDO.class, "memberDetail");

    public static final Property<String> buyerDetail = new Property<String>(InvoiceDO.class, "buyerDetail");

    public static final Property<String> returnReason = new Property<String>(InvoiceDO.class, "returnReason");

    public static final Property<String> originalOrder = new Property<String>(InvoiceDO.class, "originalOrder");

    /**
     * The order here matches the column order in getCreationQuery and getCompiledStatementQuery.
     * Position 0 is orderID and position 36 is originalOrder, which is the same order the
     * statement bind methods use for their parameter indices.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{orderID, marks, date, cashier, subTotal, srvRate, srvPrice, stdRate, stdPrice, roundPrice, netTotal, payMode, pay, payment, change, discountRate, returnFlag, invoiceText, invoiceBelowText, totalDiscount, totalTax, tpin, esdTime, terminalId, invoiceCode, invoiceNumber, fiscalCode, totalAmount, verificationUrl, taxCatagory58Str, taxCatagory80Str, useEsd, shippingInformation, memberDetail, buyerDetail, returnReason, originalOrder};

    @Override
    public final Class<InvoiceDO> getModelClass() {
        return InvoiceDO.class;
    }

    @Override
    public final InvoiceDO newInstance() {
        return new InvoiceDO();
    }

    /**
     * Needs the DatabaseHolder that has the converters registered. The converters are resolved
     * once here, so later binding does no lookups.
     */
    public InvoiceDO_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The cast assumes the holder's converter for Date is a DateConverter. A different
        // registered converter would make construction throw ClassCastException.
        global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
        // The same assumption applies for Boolean. The single instance fetched here backs both
        // returnFlag and useEsd.
        global_typeConverterBooleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
    }

    /**
     * Normalises the name with quoteIfNeeded before matching, so "orderID" and "`orderID`" both
     * become "`orderID`" and return the orderID property. Matching is exact and case-sensitive, so
     * "OrderID" falls through to the default.
     */
    @Override
    public final Property getProperty(String columnName) {
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`orderID`":
                return orderID;
            case "`marks`":
                return marks;
            case "`date`":
                return date;
            case "`cashier`":
                return cashier;
            case "`subTotal`":
                return subTotal;
            case "`srvRate`":
                return srvRate;
            case "`srvPrice`":
                return srvPrice;
            case "`stdRate`":
                return stdRate;
            case "`stdPrice`":
                return stdPrice;
            case "`roundPrice`":
                return roundPrice;
            case "`netTotal`":
                return netTotal;
            case "`payMode`":
                return payMode;
            case "`pay`":
                return pay;
            case "`payment`":
                return payment;
            case "`change`":
                return change;
            case "`discountRate`":
                return discountRate;
            case "`returnFlag`":
                return returnFlag;
            case "`invoiceText`":
                return invoiceText;
            case "`invoiceBelowText`":
                return invoiceBelowText;
            case "`totalDiscount`":
                return totalDiscount;
            case "`totalTax`":
                return totalTax;
            case "`tpin`":
                return tpin;
            case "`esdTime`":
                return esdTime;
            case "`terminalId`":
                return terminalId;
            case "`invoiceCode`":
                return invoiceCode;
            case "`invoiceNumber`":
                return invoiceNumber;
            case "`fiscalCode`":
                return fiscalCode;
            case "`totalAmount`":
                return totalAmount;
            case "`verificationUrl`":
                return verificationUrl;
            case "`taxCatagory58Str`":
                return taxCatagory58Str;
            case "`taxCatagory80Str`":
                return taxCatagory80Str;
            case "`useEsd`":
                return useEsd;
            case "`shippingInformation`":
                return shippingInformation;
            case "`memberDetail`":
                return memberDetail;
            case "`buyerDetail`":
                return buyerDetail;
            case "`returnReason`":
                return returnReason;
            case "`originalOrder`":
                return originalOrder;
            default:
                // Unknown names fail loudly and never return null, so callers never receive a
                // property from another table by mistake.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Returns the shared static array itself. Any caller that writes into it changes the
        // column list for every later use of this adapter.
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Fills ContentValues keyed by the backtick-quoted column names. Plain fields are stored
     * as-is, including nulls, while converted fields are converted only when non-null.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, InvoiceDO model) {
        values.put("`orderID`", model.getOrderID());
        values.put("`marks`", model.getMarks());
        // Null dates are stored as null, never handed to the converter. A set Date becomes its
        // Long database value.
        values.put("`date`", model.getDate() != null ? (global_typeConverterDateConverter.getDBValue(model.getDate())) : null);
        values.put("`cashier`", model.getCashier());
        values.put("`subTotal`", model.getSubTotal());
        values.put("`srvRate`", model.getSrvRate());
        values.put("`srvPrice`", model.getSrvPrice());
        values.put("`stdRate`", model.getStdRate());
        values.put("`stdPrice`", model.getStdPrice());
        values.put("`roundPrice`", model.getRoundPrice());
        values.put("`netTotal`", model.getNetTotal());
        values.put("`payMode`", model.getPayMode());
        values.put("`pay`", model.getPay());
        values.put("`payment`", model.getPayment());
        values.put("`change`", model.getChange());
        values.put("`discountRate`", model.getDiscountRate());
        // Same null guard for the Boolean converter. A null returnFlag stays NULL in the row,
        // which differs from an explicit false.
        values.put("`returnFlag`", model.isReturnFlag() != null ? (global_typeConverterBooleanConverter.getDBValue(model.isReturnFlag())) : null);
        values.put("`invoiceText`", model.getInvoiceText());
        values.put("`invoiceBelowText`", model.getInvoiceBelowText());
        values.put("`totalDiscount`", model.getTotalDiscount());
        values.put("`totalTax`", model.getTotalTax());
        values.put("`tpin`", model.getTpin());
        values.put("`esdTime`", model.getEsdTime());
        values.put("`terminalId`", model.getTerminalId());
        values.put("`invoiceCode`", model.getInvoiceCode());
        values.put("`invoiceNumber`", model.getInvoiceNumber());
        values.put("`fiscalCode`", model.getFiscalCode());
        values.put("`totalAmount`", model.getTotalAmount());
        values.put("`verificationUrl`", model.getVerificationUrl());
        values.put("`taxCatagory58Str`", model.getTaxCatagory58Str());
        values.put("`taxCatagory80Str`", model.getTaxCatagory80Str());
        values.put("`useEsd`", model.isUseEsd() != null ? (global_typeConverterBooleanConverter.getDBValue(model.isUseEsd())) : null);
        values.put("`shippingInformation`", model.getShippingInformation());
        values.put("`memberDetail`", model.getMemberDetail());
        values.put("`buyerDetail`", model.getBuyerDetail());
        values.put("`returnReason`", model.getReturnReason());
        values.put("`originalOrder`", model.getOriginalOrder());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, InvoiceDO model, int start) {
        // SQLite parameters are 1-based, and start lets a caller place these 37 values after
        // parameters it already bound. With start 0, orderID goes to index 1 and originalOrder to
        // index 37, matching the 37 placeholders of getCompiledStatementQuery.
        statement.bindStringOrNull(1 + start, model.getOrderID());
        statement.bindStringOrNull(1 + start + 1, model.getMarks());
        // Date, payMode and the two Boolean columns use bindNumberOrNull because their columns are
        // INTEGER. A null model value binds SQL NULL.
        statement.bindNumberOrNull(1 + start + 2, model.getDate() != null ? (global_typeConverterDateConverter.getDBValue(model.getDate())) : null);
        statement.bindStringOrNull(1 + start + 3, model.getCashier());
        statement.bindStringOrNull(1 + start + 4, model.getSubTotal());
        statement.bindStringOrNull(1 + start + 5, model.getSrvRate());
        statement.bindStringOrNull(1 + start + 6, model.getSrvPrice());
        statement.bindStringOrNull(1 + start + 7, model.getStdRate());
        statement.bindStringOrNull(1 + start + 8, model.getStdPrice());
        statement.bindStringOrNull(1 + start + 9, model.getRoundPrice());
        statement.bindStringOrNull(1 + start + 10, model.getNetTotal());
        statement.bindNumberOrNull(1 + start + 11, model.getPayMode());
        statement.bindStringOrNull(1 + start + 12, model.getPay());
        statement.bindStringOrNull(1 + start + 13, model.getPayment());
        statement.bindStringOrNull(1 + start + 14, model.getChange());
        statement.bindStringOrNull(1 + start + 15, model.getDiscountRate());
        statement.bindNumberOrNull(1 + start + 16, model.isReturnFlag() != null ? (global_typeConverterBooleanConverter.getDBValue(model.isReturnFlag())) : null);
        statement.bindStringOrNull(1 + start + 17, model.getInvoiceText());
        statement.bindStringOrNull(1 + start + 18, model.getInvoiceBelowText());
        statement.bindStringOrNull(1 + start + 19, model.getTotalDiscount());
        statement.bindStringOrNull(1 + start + 20, model.getTotalTax());
        statement.bindStringOrNull(1 + start + 21, model.getTpin());
        statement.bindStringOrNull(1 + start + 22, model.getEsdTime());
        statement.bindStringOrNull(1 + start + 23, model.getTerminalId());
        statement.bindStringOrNull(1 + start + 24, model.getInvoiceCode());
        statement.bindStringOrNull(1 + start + 25, model.getInvoiceNumber());
        statement.bindStringOrNull(1 + start + 26, model.getFiscalCode());
        // Binds the Double directly, with no null branch like the neighbouring bind calls.
        statement.bindDouble(1 + start + 27, model.getTotalAmount());
        statement.bindStringOrNull(1 + start + 28, model.getVerificationUrl());
        statement.bindStringOrNull(1 + start + 29, model.getTaxCatagory58Str());
        statement.bindStringOrNull(1 + start + 30, model.getTaxCatagory80Str());
        statement.bindNumberOrNull(1 + start + 31, model.isUseEsd() != null ? (global_typeConverterBooleanConverter.getDBValue(model.isUseEsd())) : null);
        statement.bindStringOrNull(1 + start + 32, model.getShippingInformation());
        statement.bindStringOrNull(1 + start + 33, model.getMemberDetail());
        statement.bindStringOrNull(1 + start + 34, model.getBuyerDetail());
        statement.bindStringOrNull(1 + start + 35, model.getReturnReason());
        statement.bindStringOrNull(1 + start + 36, model.getOriginalOrder());
    }

    /**
     * Binds all 37 columns to parameters 1 to 37 of getUpdateStatementQuery in the same order as
     * the insert, then binds the key once more for the WHERE clause. The indices here are
     * absolute, with no start offset.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, InvoiceDO model) {
        statement.bindStringOrNull(1, model.getOrderID());
        statement.bindStringOrNull(2, model.getMarks());
        statement.bindNumberOrNull(3, model.getDate() != null ? (global_typeConverterDateConverter.getDBValue(model.getDate())) : null);
        statement.bindStringOrNull(4, model.getCashier());
        statement.bindStringOrNull(5, model.getSubTotal());
        statement.bindStringOrNull(6, model.getSrvRate());
        statement.bindStringOrNull(7, model.getSrvPrice());
        statement.bindStringOrNull(8, model.getStdRate());
        statement.bindStringOrNull(9, model.getStdPrice());
        statement.bindStringOrNull(10, model.getRoundPrice());
        statement.bindStringOrNull(11, model.getNetTotal());
        statement.bindNumberOrNull(12, model.getPayMode());
        statement.bindStringOrNull(13, model.getPay());
        statement.bindStringOrNull(14, model.getPayment());
        statement.bindStringOrNull(15, model.getChange());
        statement.bindStringOrNull(16, model.getDiscountRate());
        statement.bindNumberOrNull(17, model.isReturnFlag() != null ? (global_typeConverterBooleanConverter.getDBValue(model.isReturnFlag())) : null);
        statement.bindStringOrNull(18, model.getInvoiceText());
        statement.bindStringOrNull(19, model.getInvoiceBelowText());
        statement.bindStringOrNull(20, model.getTotalDiscount());
        statement.bindStringOrNull(21, model.getTotalTax());
        statement.bindStringOrNull(22, model.getTpin());
        statement.bindStringOrNull(23, model.getEsdTime());
        statement.bindStringOrNull(24, model.getTerminalId());
        statement.bindStringOrNull(25, model.getInvoiceCode());
        statement.bindStringOrNull(26, model.getInvoiceNumber());
        statement.bindStringOrNull(27, model.getFiscalCode());
        statement.bindDouble(28, model.getTotalAmount());
        statement.bindStringOrNull(29, model.getVerificationUrl());
        statement.bindStringOrNull(30, model.getTaxCatagory58Str());
        statement.bindStringOrNull(31, model.getTaxCatagory80Str());
        statement.bindNumberOrNull(32, model.isUseEsd() != null ? (global_typeConverterBooleanConverter.getDBValue(model.isUseEsd())) : null);
        statement.bindStringOrNull(33, model.getShippingInformation());
        statement.bindStringOrNull(34, model.getMemberDetail());
        statement.bindStringOrNull(35, model.getBuyerDetail());
        statement.bindStringOrNull(36, model.getReturnReason());
        statement.bindStringOrNull(37, model.getOriginalOrder());
        // Parameter 38 is the WHERE `orderID`=? value. It is read from the model's current
        // orderID, so the update targets the row whose key equals the model's key now, and matches
        // nothing if no such row exists.
        statement.bindStringOrNull(38, model.getOrderID());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, InvoiceDO model) {
        // Fills the single placeholder of getDeleteStatementQuery. The row is identified by
        // orderID alone.
        statement.bindStringOrNull(1, model.getOrderID());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, InvoiceDO model) {
        // Columns are looked up by name, so the cursor's column order does not matter. The
        // OrDefault readers fall back to a default instead of throwing when a column is missing or
        // NULL.
        model.setOrderID(cursor.getStringOrDefault("orderID"));
        model.setMarks(cursor.getStringOrDefault("marks"));
        // getColumnIndex returns -1 when the query did not select `date`. That case and a stored
        // NULL both take the else branch, so neither one calls getLong on a missing or empty
        // value.
        int index_date = cursor.getColumnIndex("date");
        if (index_date != -1 && !cursor.isNull(index_date)) {
            model.setDate(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_date)));
        } else {
            // Even for absent or NULL data, the converter is asked for the model value of null, so
            // the model's date is set from the converter and is not skipped.
            model.setDate(global_typeConverterDateConverter.getModelValue(null));
        }
        model.setCashier(cursor.getStringOrDefault("cashier"));
        model.setSubTotal(cursor.getStringOrDefault("subTotal"));
        model.setSrvRate(cursor.getStringOrDefault("srvRate"));
        model.setSrvPrice(cursor.getStringOrDefault("srvPrice"));
        model.setStdRate(cursor.getStringOrDefault("stdRate"));
        model.setStdPrice(cursor.getStringOrDefault("stdPrice"));
        model.setRoundPrice(cursor.getStringOrDefault("roundPrice"));
        model.setNetTotal(cursor.getStringOrDefault("netTotal"));
        // The explicit null default means a NULL or absent payMode gives a null Integer, not 0.
        model.setPayMode(cursor.getIntOrDefault("payMode", null));
        model.setPay(cursor.getStringOrDefault("pay"));
        model.setPayment(cursor.getStringOrDefault("payment"));
        model.setChange(cursor.getStringOrDefault("change"));
        model.setDiscountRate(cursor.getStringOrDefault("discountRate"));
        int index_returnFlag = cursor.getColumnIndex("returnFlag");
        if (index_returnFlag != -1 && !cursor.isNull(index_returnFlag)) {
            // The stored INTEGER is read with getInt and mapped back to a Boolean by the same
            // converter that wrote it.
            model.setReturnFlag(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_returnFlag)));
        } else {
            model.setReturnFlag(global_typeConverterBooleanConverter.getModelValue(null));
        }
        model.setInvoiceText(cursor.getStringOrDefault("invoiceText"));
        model.setInvoiceBelowText(cursor.getStringOrDefault("invoiceBelowText"));
        model.setTotalDiscount(cursor.getStringOrDefault("totalDiscount"));
        model.setTotalTax(cursor.getStringOrDefault("totalTax"));
        model.setTpin(cursor.getStringOrDefault("tpin"));
        model.setEsdTime(cursor.getStringOrDefault("esdTime"));
        model.setTerminalId(cursor.getStringOrDefault("terminalId"));
        model.setInvoiceCode(cursor.getStringOrDefault("invoiceCode"));
        model.setInvoiceNumber(cursor.getStringOrDefault("invoiceNumber"));
        model.setFiscalCode(cursor.getStringOrDefault("fiscalCode"));
        // Reads the REAL column. With no default argument, a missing or NULL totalAmount takes the
        // reader's own default value.
        model.setTotalAmount(cursor.getDoubleOrDefault("totalAmount"));
        model.setVerificationUrl(cursor.getStringOrDefault("verificationUrl"));
        model.setTaxCatagory58Str(cursor.getStringOrDefault("taxCatagory58Str"));
        model.setTaxCatagory80Str(cursor.getStringOrDefault("taxCatagory80Str"));
        int index_useEsd = cursor.getColumnIndex("useEsd");
        if (index_useEsd != -1 && !cursor.isNull(index_useEsd)) {
            // Same absent-or-NULL handling as returnFlag, using the shared Boolean converter.
            model.setUseEsd(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_useEsd)));
        } else {
            model.setUseEsd(global_typeConverterBooleanConverter.getModelValue(null));
        }
        model.setShippingInformation(cursor.getStringOrDefault("shippingInformation"));
        model.setMemberDetail(cursor.getStringOrDefault("memberDetail"));
        model.setBuyerDetail(cursor.getStringOrDefault("buyerDetail"));
        model.setReturnReason(cursor.getStringOrDefault("returnReason"));
        // The last column read, originalOrder, also ends the CREATE column order, so each of the
        // 37 columns is read exactly once.
        model.setOriginalOrder(cursor.getStringOrDefault("originalOrder"));
    }

    @Override
    public final boolean exists(InvoiceDO model, DatabaseWrapper wrapper) {
        // Runs a SELECT COUNT on `tb_invoice` filtered by the primary-key clause. hasData reports
        // whether that query yields a positive count, so the result is true exactly when a row
        // with this orderID is present.
        return SQLite.selectCountOf()
                .from(InvoiceDO.class)
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(InvoiceDO model) {
        // Builds the key condition used by exists and by other adapter operations. Because orderID
        // is the only key column, the clause holds a single equality.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(orderID.eq(model.getOrderID()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // The column list and the 37 placeholders follow ALL_COLUMN_PROPERTIES, so
        // bindToInsertStatement with start 0 fills them one to one.
        return "INSERT INTO `tb_invoice`(`orderID`,`marks`,`date`,`cashier`,`subTotal`,`srvRate`,`srvPrice`,`stdRate`,`stdPrice`,`roundPrice`,`netTotal`,`payMode`,`pay`,`payment`,`change`,`discountRate`,`returnFlag`,`invoiceText`,`invoiceBelowText`,`totalDiscount`,`totalTax`,`tpin`,`esdTime`,`terminalId`,`invoiceCode`,`invoiceNumber`,`fiscalCode`,`totalAmount`,`verificationUrl`,`taxCatagory58Str`,`taxCatagory80Str`,`useEsd`,`shippingInformation`,`memberDetail`,`buyerDetail`,`returnReason`,`originalOrder`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated creation harmless, but it also means an existing table is
        // never altered to match this column list. Money and rate fields are TEXT, `totalAmount`
        // is REAL, and `date`, `payMode`, `returnFlag` and `useEsd` are INTEGER.
        return "CREATE TABLE IF NOT EXISTS `tb_invoice`(`orderID` TEXT, `marks` TEXT, `date` INTEGER, `cashier` TEXT, `subTotal` TEXT, `srvRate` TEXT, `srvPrice` TEXT, `stdRate` TEXT, `stdPrice` TEXT, `roundPrice` TEXT, `netTotal` TEXT, `payMode` INTEGER, `pay` TEXT, `payment` TEXT, `change` TEXT, `discountRate` TEXT, `returnFlag` INTEGER, `invoiceText` TEXT, `invoiceBelowText` TEXT, `totalDiscount` TEXT, `totalTax` TEXT, `tpin` TEXT, `esdTime` TEXT, `terminalId` TEXT, `invoiceCode` TEXT, `invoiceNumber` TEXT, `fiscalCode` TEXT, `totalAmount` REAL, `verificationUrl` TEXT, `taxCatagory58Str` TEXT, `taxCatagory80Str` TEXT, `useEsd` INTEGER, `shippingInformation` TEXT, `memberDetail` TEXT, `buyerDetail` TEXT, `returnReason` TEXT, `originalOrder` TEXT, PRIMARY KEY(`orderID`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Deletes at most one row, because `orderID` is the primary key. The single placeholder is
        // filled by bindToDeleteStatement.
        return "DELETE FROM `tb_invoice` WHERE `orderID`=?";
    }

    @Override
    public final String getTableName() {
        // Returned already quoted with backticks, the same form used inside all the SQL strings
        // here.
        return "`tb_invoice`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Has 37 SET placeholders plus one in WHERE, 38 in total, matching the 38 bind calls of
        // bindToUpdateStatement. `orderID` is both set and matched, so binding the same value to
        // both keeps the key unchanged.
        return "UPDATE `tb_invoice` SET `orderID`=?,`marks`=?,`date`=?,`cashier`=?,`subTotal`=?,`srvRate`=?,`srvPrice`=?,`stdRate`=?,`stdPrice`=?,`roundPrice`=?,`netTotal`=?,`payMode`=?,`pay`=?,`payment`=?,`change`=?,`discountRate`=?,`returnFlag`=?,`invoiceText`=?,`invoiceBelowText`=?,`totalDiscount`=?,`totalTax`=?,`tpin`=?,`esdTime`=?,`terminalId`=?,`invoiceCode`=?,`invoiceNumber`=?,`fiscalCode`=?,`totalAmount`=?,`verificationUrl`=?,`taxCatagory58Str`=?,`taxCatagory80Str`=?,`useEsd`=?,`shippingInformation`=?,`memberDetail`=?,`buyerDetail`=?,`returnReason`=?,`originalOrder`=? WHERE `orderID`=?";
    }
}
