/*
 * Login response data: user identity, credentials, shop details, token, expiry and flags, plus
 * branch ids and staff users; Lombok generates accessors, equals, hashCode and toString.
 */
package melberen.pos.model.login;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class LoginRespVO {

    private String uid;
    private String password;
    private String machid;
    private String user;
    private boolean sub_mch_id;
    private boolean app_auth_token;
    private boolean open_id;
    private String shopname;
    private String is_fee;
    private String status;
    private String agency_id;
    private String shop_group;
    /**
     * Held as plain text; nothing here parses it as a date.
     */
    private String expire_time;
    private String token;
    private boolean info;
    private List<String> branchid;
    private List<StaffUsersBean> staff_users;

}
