/*
 * Container box reporting stbl; TrackSampleTable builds its tables from its children.
 */
package app.media.mp4.box;

public class SampleTableBox extends Box {

    @Override
    public String getAtomType(){
        return "stbl";
    }

}
