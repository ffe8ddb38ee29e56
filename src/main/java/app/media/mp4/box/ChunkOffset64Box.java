/*
 * Chunk offset table that reads each entry as a 64-bit value.
 */
package app.media.mp4.box;

public class ChunkOffset64Box extends ChunkOffsetBox {

    public ChunkOffset64Box(){
        super(true);
    }

}
