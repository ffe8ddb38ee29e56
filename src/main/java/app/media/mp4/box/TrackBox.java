package app.media.mp4.box;

/**
 * A box that reports the type "trak" and adds no parsing of its own.
 */
public class TrackBox extends Box {
    @Override
    public String getAtomType() {
        return "trak";
    }
}
