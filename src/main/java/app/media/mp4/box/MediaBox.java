/*
 * Container box reporting type mdia; parsing comes from Box.
 */
package app.media.mp4.box;

public class MediaBox extends Box {

    @Override
    public String getAtomType(){
        return "mdia";
    }

}
