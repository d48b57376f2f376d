/*
 * Gives shared string keys, so code that stores a value and code that reads it use the same
 * spelling.
 */
package melberen.pos.constant;

public interface IntentKey {

    String PAY_MONEY = "paymoney";

    /**
     * Each printer key's value is its constant name in lowercase, unlike "paymoney", which drops
     * the underscore.
     */
    String ADD_PRINTER_IP = "add_printer_ip";
    String ADD_PRINTER_PORT = "add_printer_port";
    String ADD_PRINTER_MODLE_WIFI = "add_printer_modle_wifi";
    String ADD_PRINTER_MODLE_BLUETOOTH = "add_printer_modle_bluetooth";
    String ADD_PRINTER_TYPE = "add_printer_type";
    String ADD_PRINTER_STATUS = "add_printer_status";
    String ADD_PRINTER_NAME = "add_printer_name";
    String ADD_PRINTER_SCOPE = "add_printer_scope";
    String ADD_PRINTER_TICKET_TYPE = "add_printer_ticket_type";
    String ADD_PRINTER_DEL_ID = "add_printer_del_id";
}
