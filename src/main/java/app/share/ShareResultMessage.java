/*
 * Pairs a share result code with a localized message from string resources, falling back to the
 * application context when none is passed.
 */
package app.share;

import android.content.Context;

import app.base2.BaseApplication;

import com.renvozo.libmtsns.R;

public class ShareResultMessage {
	public int code;
	public String message;

	public ShareResultMessage(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public static ShareResultMessage fromErrorCode(Context context, int errorCode) {
		if (null == context) {
			context = BaseApplication.sApplication;
		}
		String message = "";
		
		// With no context available at all, the code is returned with an empty message.
		if (null == context) {
			return new ShareResultMessage(errorCode, message);
		}

		switch (errorCode) {
		case 0:
			message = context.getString(R.string.share_success);
			break;
		case -1002:
			message = context.getString(R.string.login_again);
			break;
		case -1003:
			message = context.getString(R.string.login_first);
			break;
		case -1004:
			message = context.getString(R.string.share_error_params);
			break;
		case -1005:
			message = context.getString(R.string.share_imageurl_can_not_empty);
			break;
		case -1008:
			message = context.getString(R.string.share_cancel);
			break;
		case -1011:
			message = context.getString(R.string.share_fail);
			break;
		// These codes keep the empty message, while any code not listed here gets the generic
		// unknown-error text.
		case -1009:
		case -1010:
		case -1012:
		case -1030:
			// no message for these codes
			break;
		default:
			message = context.getString(R.string.share_error_unknow);
			break;
		}

		return new ShareResultMessage(errorCode, message);
	}
}
