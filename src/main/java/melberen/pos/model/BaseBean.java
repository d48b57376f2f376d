package melberen.pos.model;

import java.io.Serializable;

/**    
 * 类描述：基础bean，用于序列化。
 */
public class BaseBean implements Serializable {

}
