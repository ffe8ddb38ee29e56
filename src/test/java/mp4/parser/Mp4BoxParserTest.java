package mp4.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import app.media.mp4.box.Atom;
import app.media.mp4.box.Box;
import app.media.mp4.box.HandlerBox;
import app.media.mp4.box.MediaBox;
import app.media.mp4.box.MediaHeaderBox;
import app.media.mp4.box.MovieHeaderBox;
import app.media.mp4.box.TrackBox;

/**
 * Video cache: the moov atom of a video is read into its box tree, from which the cache
 * takes the movie and track time scales.
 */
@RunWith(RobolectricTestRunner.class)
public class Mp4BoxParserTest {

    private static byte[] box(String type, byte[]... children) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] child : children) {
            body.write(child, 0, child.length);
        }
        ByteBuffer b = ByteBuffer.allocate(8 + body.size());
        b.putInt(8 + body.size()).put(type.getBytes(StandardCharsets.US_ASCII)).put(body.toByteArray());
        return b.array();
    }

    private static byte[] mvhd(int timescale, int duration) {
        ByteBuffer b = ByteBuffer.allocate(100);
        b.putInt(0).putInt(0).putInt(0).putInt(timescale).putInt(duration);
        return box("mvhd", b.array());
    }

    private static byte[] mdhd(int timescale, int duration) {
        ByteBuffer b = ByteBuffer.allocate(24);
        b.putInt(0).putInt(0).putInt(0).putInt(timescale).putInt(duration).putShort((short) 0).putShort((short) 0);
        return box("mdhd", b.array());
    }

    private static byte[] hdlr(String handler) {
        ByteBuffer b = ByteBuffer.allocate(25);
        b.putInt(0).putInt(0).put(handler.getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).put((byte) 0);
        return box("hdlr", b.array());
    }

    private static ByteReader reader(byte[] data) {
        ByteReader reader = new ByteReader(data.length);
        System.arraycopy(data, 0, reader.bytes, 0, data.length);
        return reader;
    }

    private static void walk(Atom atom, TrackSampleTable[] tables, TrackSampleTable.ParseState state) {
        TrackSampleTable.fillTables(tables, atom, state);
        for (Atom child : atom.children) {
            walk(child, tables, state);
        }
    }

    @Test
    public void moovIsReadIntoItsBoxTree() throws Exception {
        byte[] moov = box("moov",
                mvhd(1000, 15000),
                box("trak", box("mdia", mdhd(90000, 1350000), hdlr("vide"))));

        Box root = new Mp4BoxParser().parseAtoms(0, reader(moov));

        assertEquals(2, root.children.size());
        MovieHeaderBox movie = (MovieHeaderBox) root.children.get(0);
        assertEquals(1000, movie.timescale);
        assertEquals(15000L, movie.duration);
        TrackBox track = (TrackBox) root.children.get(1);
        MediaBox media = (MediaBox) track.children.get(0);
        assertTrue(media.children.get(0) instanceof MediaHeaderBox);
        assertEquals(HandlerBox.HANDLER_TYPE_VIDEO, ((HandlerBox) media.children.get(1)).handlerSubtype);

        TrackSampleTable.ParseState state = new TrackSampleTable.ParseState();
        walk(root, new TrackSampleTable[2], state);
        assertEquals(1000, state.mvhdTimescale);
        assertEquals(90000, state.mdhdTimescale);
    }

    /** An atom claiming fewer bytes than its own header is refused. */
    @Test
    public void atomShorterThanItsHeaderIsRefused() {
        ByteBuffer broken = ByteBuffer.allocate(16);
        broken.putInt(16).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(4).put("mvhd".getBytes(StandardCharsets.US_ASCII));
        try {
            new Mp4BoxParser().parseAtoms(0, reader(broken.array()));
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof IOException);
            assertTrue(e.getMessage().contains("less than header"));
        }
    }

    /** An atom running past the bytes at hand (a cut download) is refused. */
    @Test
    public void atomPastTheDataIsRefused() {
        ByteBuffer cut = ByteBuffer.allocate(16);
        cut.putInt(16).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(200).put("trak".getBytes(StandardCharsets.US_ASCII));
        try {
            new Mp4BoxParser().parseAtoms(0, reader(cut.array()));
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("exceeds available data"));
        }
    }

    /** A track whose sample table ends with an atom the parser does not know (ffmpeg's sgpd). */
    @Test
    public void trackAfterAnUnknownLastAtomStaysATrackOfTheMovie() throws Exception {
        byte[] moov = box("moov",
                box("trak", box("mdia", mdhd(44100, 441000), hdlr("soun"),
                        box("minf", box("stbl", box("sgpd", new byte[8]))))),
                box("trak", box("mdia", mdhd(90000, 900000), hdlr("vide"))));

        Box root = new Mp4BoxParser().parseAtoms(0, reader(moov));

        assertEquals(2, root.children.size());
        TrackBox video = (TrackBox) root.children.get(1);
        MediaBox media = (MediaBox) video.children.get(0);
        assertEquals(HandlerBox.HANDLER_TYPE_VIDEO, ((HandlerBox) media.children.get(1)).handlerSubtype);
    }

    private static byte[] fullBox(String type, int... words) {
        ByteBuffer b = ByteBuffer.allocate(4 + 4 * words.length);
        b.putInt(0);
        for (int word : words) {
            b.putInt(word);
        }
        return box(type, b.array());
    }

    /** An edit that starts at the third sample: the first sample shown is the third one stored. */
    @Test
    public void editStartingAfterTheFirstSampleKeepsEachSampleWithItsBytes() throws Exception {
        byte[] moov = box("moov",
                mvhd(1000, 2000),
                box("trak",
                        box("edts", fullBox("elst", 1, 2000, 2000, 0x00010000)),
                        box("mdia", mdhd(1000, 4000), hdlr("vide"),
                                box("minf", box("stbl",
                                        fullBox("stsd", 0),
                                        fullBox("stts", 1, 4, 1000),
                                        fullBox("stsc", 1, 1, 4, 1),
                                        fullBox("stsz", 0, 4, 100, 200, 300, 400),
                                        fullBox("stco", 1, 5000))))));

        Box root = new Mp4BoxParser().parseAtoms(0, reader(moov));
        TrackSampleTable[] tables = new TrackSampleTable[2];
        TrackSampleTable.fillTables(tables, root, new TrackSampleTable.ParseState());

        TrackSampleTable video = tables[0];
        assertEquals(0L, video.timestamps[0]);
        assertEquals(1000000L, video.timestamps[1]);
        assertEquals(5300L, video.offsets[0]);
        assertEquals(300L, video.sizes[0]);
        assertEquals(5600L, video.offsets[1]);
    }
}
