/*
 * Static arrays of device model strings. The five flash arrays are read by CameraParams.update for
 * back-facing cameras only: when Build.MODEL matches an entry, ignoring case, the flash mode whose
 * ordinal selects that array is left out of supportedFlashModes. Front and external cameras never
 * consult them. The five knownModels arrays hold the same 23 model strings in the same order.
 */
package camera.quirks;

public class DeviceFlashModels {

    public static final String[] knownModelsAlpha = new String[]{
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"

    };

    /**
     * Holds the same entries, in the same order, as knownModelsAlpha; a change to one array is not
     * carried over to the others.
     */
    public static final String[] knownModelsBeta = new String[]{
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    /**
     * Same entries and order as knownModelsAlpha.
     */
    public static final String[] knownModelsGamma = new String[]{
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    /**
     * Same entries and order as knownModelsAlpha.
     */
    public static final String[] knownModelsDelta = new String[]{
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    /**
     * Same entries and order as knownModelsAlpha.
     */
    public static final String[] knownModelsEpsilon = new String[]{
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    /**
     * Picked by the case for FlashMode ordinal 1 in CameraParams.update; a model listed here loses
     * that mode on its back camera.
     */
    public static final String[] flashOffModels = new String[]{

    };

    /**
     * Picked by the case for ordinal 2; a listed model loses that flash mode on its back camera.
     */
    public static final String[] flashAutoModels = new String[]{

    };

    /**
     * Picked by the case for ordinal 0, with the same back-camera-only effect.
     */
    public static final String[] flashOnModels = new String[]{

    };

    /**
     * Picked by the case for ordinal 3, with the same back-camera-only effect.
     */
    public static final String[] flashRedEyeModels = new String[]{

    };

    /**
     * Picked by the case for ordinal 4, with the same back-camera-only effect.
     */
    public static final String[] flashTorchModels = new String[]{

    };

    public DeviceFlashModels() {
    }
}
