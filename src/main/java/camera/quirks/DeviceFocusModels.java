/*
 * Per-facing, per-focus-mode arrays of device model strings read by CameraParams.update. For a
 * front or back camera, a focus mode is dropped when Build.MODEL equals, ignoring case, an entry
 * of the array selected by that mode's ordinal.
 */
package camera.quirks;

public class DeviceFocusModels {

    public static final String[] frontAutoModels = new String[]{

    };

    public static final String[] frontContinuousPictureModels = new String[]{

    };

    public static final String[] frontContinuousVideoModels = new String[]{

    };


    public static final String[] frontInfinityModels = new String[]{

    };

    public static final String[] frontFixedModels = new String[]{

    };


    public static final String[] frontEdofModels = new String[]{

    };


    /**
     * Selected by the case for FocusMode ordinal 7 on front cameras.
     */
    public static final String[] frontOtherFocusModels = new String[]{

    };


    public static final String[] frontMacroModels = new String[]{

    };


    public static final String[] backAutoModels = new String[]{

    };


    public static final String[] backContinuousPictureModels = new String[]{

    };


    public static final String[] backContinuousVideoModels = new String[]{

    };


    public static final String[] backInfinityModels = new String[]{

    };


    public static final String[] backFixedModels = new String[]{

    };


    public static final String[] backEdofModels = new String[]{

    };


    /**
     * Selected by the case for FocusMode ordinal 7 on back cameras.
     */
    public static final String[] backOtherFocusModels = new String[]{

    };


    public static final String[] backMacroModels = new String[]{

    };

    public DeviceFocusModels() {
    }
}
