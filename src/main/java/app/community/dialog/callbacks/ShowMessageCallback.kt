/*
 * Shows the second argument as a toast, ignoring the first and skipping empty messages.
 */
package app.community.dialog.callbacks

import app.common.ToastUtil

val ShowMessageCallback:(String,String)->Unit={
    _,msg->
    if(msg.isNotEmpty()){
        ToastUtil.showToast(msg)
    }
}
