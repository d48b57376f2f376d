package melberen.pos.model.commodity;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
@Data
public class SkuListBean implements Serializable{
    /**
     * sku : 大包规格
     * barcode : 国条编码
     * cunit : 包装单位
     * coefficient : 换算系数
     */

    private Object sku;
    private String barcode;
    private String cunit;
    private String coefficient;
}
