/*
 * Reports CPU details, supported ABIs and a model name, only when the hardware privacy switch
 * allows it. loadCpuInfo parses /proc/cpuinfo into the static cpuModel and coreCount fields. It
 * counts lines that start with "processor" and takes the value after "Hardware", falling back to
 * Build.BOARD or the file's first line. getCpuModel calls loadCpuInfo and substitutes a fixed
 * unknown-model text when nothing was found.
 */
package app.misc.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.core.protocol.config.SdkConfig;

import app.utils.SdkUtilsKt;

import com.renvozo.library.analytics.base.content.PrivacyControl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/**
 * CPU信息。
 *
 */
public final class CpuUtils {
    /** 复用GHz字符串转换器*/
    public static final DecimalFormat ghzFormat = new DecimalFormat("0.0GHz", new DecimalFormatSymbols(Locale.US));

	@Nullable public static String cpuModel = null;
	@Nullable public static String coreCount = null;

	@NonNull
	public static String getSupportedAbis(SdkConfig config) {
		if (config != null && config.isPrivacyAllowed(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
			return Arrays.toString(Build.SUPPORTED_ABIS);
		} else {
			return "";
		}
	}

	@NonNull
	public static String getCpuModel(Context context, SdkConfig config) {
		if (config == null || !config.isPrivacyAllowed(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
			return "未知型号";
		} else {
			loadCpuInfo(context);
			return TextUtils.isEmpty(cpuModel) ? "未知型号" : cpuModel;
		}
	}

	public static void loadCpuInfo(Context context) {
		// The file is skipped only when both values are set. If it had no processor lines,
		// coreCount stays empty and every call parses the file again.
		if (!TextUtils.isEmpty(cpuModel) && !TextUtils.isEmpty(coreCount)) {
			return;
		}
		BufferedReader bufferedReader = null;
		InputStreamReader isr = null;
		FileInputStream is = null;
		try {
			File cpuInFile = new File("/proc/cpuinfo");
			if (cpuInFile.exists()) {
				is = new FileInputStream(cpuInFile);
				isr = new InputStreamReader(is, "UTF-8");
				bufferedReader = new BufferedReader(isr);
				String processor = null;
				String hardWare = null;
				int processorCount = 0;
				String line = bufferedReader.readLine();
				while (line != null) {
					// The first line of the file is kept as the last fallback source for the model
					// name.
					if (processor == null) {
						processor = line;
					}
					if (line.startsWith("processor")) {
						processorCount++;
					} else if (line.startsWith("Hardware")) {
						// The line is split at the first colon followed by whitespace, so
						// "Hardware : abc" gives "abc". A line without that separator throws,
						// which ends parsing in the catch below.
						String hardPair = line.split(":\\s+", 2)[1];
						if (hardPair != null && hardPair.length() > 0) {
							hardWare = hardPair;
						}
					}
					line = bufferedReader.readLine();
				}
				// BOARD is tried first; the first line's value is used only when BOARD is empty
				// and that line is not a processor index.
				if (TextUtils.isEmpty(hardWare)) {
					if (android.os.Build.BOARD != null && android.os.Build.BOARD.length() > 0) {
						hardWare = android.os.Build.BOARD;
					} else if (processor != null && processor.length() > 0 && !processor.startsWith("processor")) {
						hardWare = processor.split(":\\s+", 2)[1];
					}
				}
				cpuModel = hardWare;
				if (processorCount > 0) {
					// Eight processor lines give "8核". With none, coreCount keeps its previous
					// value.
					coreCount = processorCount + "核";
				}
			}
		} catch (Throwable e) {
			// Any read or parse error falls back to Build.BOARD with an unknown core-count text.
			// If BOARD is empty, both fields keep their previous values.
			if (android.os.Build.BOARD != null && android.os.Build.BOARD.length() > 0) {
				cpuModel = android.os.Build.BOARD;
				coreCount = "未知数目";
			}
		} finally {
			SdkUtilsKt.closeAll(bufferedReader, isr, is);
		}
	}

}
