/*
 * Maps the server's standard response envelope; Lombok's @Data supplies accessors, equals,
 * hashCode and toString.
 */
package melberen.pos.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper makes equals and hashCode also include BaseBean's part of the state.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BaseResponse extends BaseBean{
    /**
     * 响应码
     */
    private int res_code;
    /**
     * 相应数据信息
     */
    private String res_msg;
    /**
     * 数据
     */
    private String res_data;
    /**
     * 数据数量
     */
    private String res_datacount;
    /**
     * 缓存数量
     */
    private String res_tempcount;
    /**
     * 相应时间戳
     */
    private String res_time;
    /**
     * 新添加时间戳
     */
    private String res_temp;

}
