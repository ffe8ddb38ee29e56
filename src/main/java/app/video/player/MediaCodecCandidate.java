package app.video.player;

import android.media.MediaCodecInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A decoder MTMediaPlayer may choose for a mime type, with the rank it was given: the highest
 * rank wins, and only ranks of 600 or more are accepted.
 */
public class MediaCodecCandidate {

    public MediaCodecInfo codecInfo;
    public int rank = 0;

    private static Map<String, Integer> sKnownCodecRanks;

    /**
     * Ranks of decoders known by their lower-case name: 800 for tested hardware decoders, 600 for
     * working ones, 100 for those that play badly and 0 for those that must not be used.
     */
    public static synchronized Map<String, Integer> getKnownCodecRanks() {
        if (sKnownCodecRanks != null) {
            return sKnownCodecRanks;
        }
        Map<String, Integer> ranks = new HashMap<>();
        // Nvidia Tegra
        ranks.put("omx.nvidia.h264.decode", 800);
        ranks.put("omx.nvidia.h264.decode.secure", 300);
        // Intel
        ranks.put("omx.intel.hw_vd.h264", 801);
        ranks.put("omx.intel.hw_vd.h264.secure", 300);
        ranks.put("omx.intel.videodecoder.avc", 800);
        // Qualcomm
        ranks.put("omx.qcom.video.decoder.avc", 800);
        ranks.put("omx.qcom.video.decoder.hevc", 800);
        ranks.put("omx.ittiam.video.decoder.avc", 0);
        // Samsung
        ranks.put("omx.sec.avc.dec", 800);
        ranks.put("omx.sec.avc.dec.secure", 300);
        ranks.put("omx.exynos.avc.dec", 799);
        ranks.put("omx.exynos.avc.dec.secure", 300);
        // TI
        ranks.put("omx.ti.ducati1.video.decoder", 800);
        ranks.put("omx.ti.video.decoder", 600);
        // Marvell
        ranks.put("omx.marvell.video.hw.codadx8.dec", 100);
        ranks.put("omx.marvell.video.h264decoder", 100);
        // Amlogic, Allwinner, Rockchip
        ranks.put("omx.amlogic.avc.decoder.awesome", 800);
        ranks.put("omx.amlogic.avc.decoder.awesome.secure", 300);
        ranks.put("omx.allwinner.video.decoder.avc", 800);
        ranks.put("omx.rk.video_decoder.avc", 800);
        // Codec2 (Android 10+)
        ranks.put("c2.qti.avc.decoder", 800);
        ranks.put("c2.qti.hevc.decoder", 800);
        ranks.put("c2.exynos.h264.decoder", 800);
        ranks.put("c2.exynos.hevc.decoder", 800);
        ranks.put("c2.mtk.avc.decoder", 800);
        ranks.put("c2.mtk.hevc.decoder", 800);
        ranks.put("c2.android.avc.decoder", 200);
        ranks.put("c2.android.hevc.decoder", 600);
        // Software and wrapped decoders
        ranks.put("omx.google.h264.decoder", 200);
        ranks.put("omx.google.h265.decoder", 600);
        ranks.put("omx.ffmpeg.h264.decoder", 200);
        ranks.put("omx.k3.ffmpeg.decoder", 200);
        sKnownCodecRanks = ranks;
        return ranks;
    }

    /**
     * Describes a profile-level pair for the log, for example " High Profile Level 4.1 (8,2048)".
     */
    public static String describeProfileLevel(String mimeType, int profile, int level) {
        String profileName = "Unknown";
        String levelName = "0";
        if (!TextUtils.isEmpty(mimeType) && mimeType.equalsIgnoreCase("video/hevc")) {
            profileName = getHevcProfileName(profile);
            levelName = getHevcLevelName(level);
        } else {
            profileName = getAvcProfileName(profile);
            levelName = getAvcLevelName(level);
        }
        return String.format(Locale.US, " %s Profile Level %s (%d,%d)", profileName, levelName, profile, level);
    }

    private static String getAvcProfileName(int profile) {
        switch (profile) {
            case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline: return "Baseline";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileMain: return "Main";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileExtended: return "Extends";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh: return "High";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10: return "High10";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422: return "High422";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444: return "High444";
            default: return "Unknown";
        }
    }

    private static String getAvcLevelName(int level) {
        switch (level) {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1: return "1";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b: return "1b";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel11: return "11";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12: return "12";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13: return "13";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2: return "2";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21: return "21";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22: return "22";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3: return "3";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31: return "31";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32: return "32";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4: return "4";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41: return "41";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42: return "42";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5: return "5";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel51: return "51";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel52: return "52";
            default: return "0";
        }
    }

    private static String getHevcProfileName(int profile) {
        switch (profile) {
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain: return "Main";
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10: return "Main10";
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10: return "Main10HDR10";
            default: return "Unknown";
        }
    }

    private static String getHevcLevelName(int level) {
        switch (level) {
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1: return "Main 1";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel2: return "Main 2";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel21: return "Main 2.1";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel3: return "Main 3";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31: return "Main 3.1";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4: return "Main 4";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel41: return "Main 4.1";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel5: return "Main 5";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51: return "Main 5.1";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel4: return "High 4";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel41: return "High 4.1";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel5: return "High 5";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel51: return "High 5.1";
            default: return "0";
        }
    }
}
