/*
 * Merges the user and message bean contracts into one serializable row type.
 */
package com.renvozo.modularimframework.bean.delegates;

import java.io.Serializable;

public interface IIMMessageDBView extends  Serializable ,IIMUserBean,IIMMessageBean{


}
