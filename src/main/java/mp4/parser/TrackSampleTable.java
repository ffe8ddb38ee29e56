/*
 * Builds per-track sample tables from a parsed box tree. fillTables walks the tree depth-first,
 * recording the movie and media timescales and the current edit list in a ParseState, and when it
 * reaches a sample table box for a video or audio handler it combines that box's chunk, size,
 * timing, sync and composition tables into one TrackSampleTable. Each table gets a file offset and
 * size for every sample, plus timestamps and sync flags that are then trimmed and shifted by the
 * edit list. Results go into a caller-supplied array, slot 0 for the video handler type and slot 1
 * for audio.
 */
package mp4.parser;

import app.media.mp4.box.Atom;
import app.media.mp4.box.ChunkOffsetBox;
import app.media.mp4.box.CompositionOffsetBox;
import app.media.mp4.box.EditListBox;
import app.media.mp4.box.HandlerBox;
import app.media.mp4.box.MediaHeaderBox;
import app.media.mp4.box.MovieHeaderBox;
import app.media.mp4.box.SampleDescriptionBox;
import app.media.mp4.box.SampleSizeBox;
import app.media.mp4.box.SampleSizeSource;
import app.media.mp4.box.SampleTableBox;
import app.media.mp4.box.SampleToChunkBox;
import app.media.mp4.box.SyncSampleBox;
import app.media.mp4.box.TimeToSampleBox;
import app.media.mp4.box.TrackBox;
import app.cache.flow2.MathUtils;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

public class TrackSampleTable {

    /**
     * Handles one box and then recurses into its children in list order, so header boxes earlier
     * in the tree set state before later sample tables read it; tables is filled in place.
     */
    public static void fillTables(TrackSampleTable[] tables, Atom box, ParseState state){
        if( box instanceof MovieHeaderBox ){
            // A later header of the same kind overwrites the value; nothing resets the timescales
            // between tracks.
            state.mvhdTimescale = ((MovieHeaderBox) box).timescale;
        }
        if( box instanceof MediaHeaderBox ){
            state.mdhdTimescale = ((MediaHeaderBox) box).timescale;
        }
        if( box instanceof EditListBox ){
            state.sampleDescription = (EditListBox) box;
        }
        // Entering a track box clears the edit list so one track's edits do not carry into the
        // next track's sample table.
        if( box instanceof TrackBox ){
            state.sampleDescription = null;
        }

        if( box instanceof SampleTableBox ) {
            // SampleTable is a subclass of Box
            EditListBox sampleDescription = state.sampleDescription;

            List<Atom> boxes = box.children;
            // A sample table without children yields no table and its subtree is not walked.
            if( boxes==null || boxes.isEmpty() )
                return;

            SampleDescriptionBox stsd = null;

            ChunkOffsetBox stco = null;
            SampleToChunkBox stsc = null;
            SampleSizeSource stsz = null;

            TimeToSampleBox stts = null;
            SyncSampleBox stss = null;
            CompositionOffsetBox ctts = null;

            // If a child type appears twice, the later one wins.
            for( Atom sampleEntry : boxes ){
                if( sampleEntry instanceof SampleDescriptionBox )
                    stsd = (SampleDescriptionBox) sampleEntry;

                if( sampleEntry instanceof ChunkOffsetBox)
                    stco = (ChunkOffsetBox) sampleEntry;

                if( sampleEntry instanceof SampleToChunkBox)
                    stsc = (SampleToChunkBox) sampleEntry;

                if( sampleEntry instanceof SampleSizeSource)
                    stsz = (SampleSizeSource) sampleEntry;

                if( sampleEntry instanceof TimeToSampleBox)
                    stts = (TimeToSampleBox) sampleEntry;

                if( sampleEntry instanceof SyncSampleBox)
                    stss = (SyncSampleBox) sampleEntry;

                if( sampleEntry instanceof CompositionOffsetBox)
                    ctts = (CompositionOffsetBox) sampleEntry;
            }

            TrackSampleTable table = null;
            if( stsd!=null ){
                int sampleDescriptionHandler = stsd.handlerType;
                // Other handler types return here, which also skips the recursion below for this
                // box.
                if( sampleDescriptionHandler != HandlerBox.HANDLER_TYPE_VIDEO &&
                    sampleDescriptionHandler != HandlerBox.HANDLER_TYPE_AUDIO ){
                    // abort:
                    return;
                }
                table = new TrackSampleTable( sampleDescriptionHandler );
                // Slot 0 takes video and slot 1 audio; a later track of the same type replaces the
                // earlier table.
                tables[ sampleDescriptionHandler==HandlerBox.HANDLER_TYPE_VIDEO ? 0 : 1 ] = table;
            }

            // Without all four tables offsets and sizes stay null, yet timestamps can still be
            // built below.
            if( stsd!=null && stco!=null && stsc!=null && stsz!=null ) {
                long[] offset;
                long[] size;

                SampleToChunkBox.ChunkMapEntry[] chunkMap = stsc.entries;
                ChunkOffsetBox.ChunkOffsetEntry[] chunkOffset = stco.entries;
                SampleSizeBox.SizeEntry[] sampleSize = stsz.getSampleSizes();

                int offsetIndex = 0, mapIndex = 0;
                int nextChunkNumber, chunkNumber, samplesPerChunk, sampleNumber;

                // Chunk numbers index chunkOffset 1-based, so valid values run from 1 to its
                // length.
                final int maxChunkSamples = chunkOffset.length;
                final int maxSamples = stsz.getSampleCount();

                // Both arrays follow the stsz count; slots no chunk reaches stay 0.
                offset = new long[maxSamples];
                size = new long[maxSamples];

                final int fixedSize = stsz.getFixedSampleSize();

                // E.g. runs (1, 2) and (3, 1), offsets 1000, 2000, 3000 and sizes 10, 20, 30, 40:
                // chunk 1 gives samples at 1000 and 1010, chunk 2 at 2000 and 2030, and chunk 3
                // adds nothing because all four samples are placed.
                for( mapIndex=0; mapIndex<chunkMap.length; mapIndex++ ) {
                    if( mapIndex < chunkMap.length-1 ) {
                        nextChunkNumber = chunkMap[mapIndex + 1].firstChunk;
                    }else{
                        nextChunkNumber = 1 + maxChunkSamples; // + 1: make it 1-based
                    }
                    chunkNumber = chunkMap[mapIndex].firstChunk;
                    samplesPerChunk = chunkMap[mapIndex].samplesPerChunk;

                    while( chunkNumber < nextChunkNumber ) {
                        // A chunk number outside the offset table ends the run rather than
                        // indexing past the array.
                        if( chunkNumber < 1 || chunkNumber > maxChunkSamples )
                            break;
                        long chunkOffsetBytes = chunkOffset[chunkNumber-1].chunkOffset;

                        for( sampleNumber = 0; sampleNumber < samplesPerChunk && offsetIndex < maxSamples; sampleNumber++ ){
                            // With listed sizes, running out of entries ends the chunk early.
                            if( fixedSize==0 && ( sampleSize==null || offsetIndex>=sampleSize.length ) )
                                break;

                            offset[offsetIndex] = chunkOffsetBytes;

                            if( fixedSize!=0 ){
                                size[offsetIndex] = fixedSize;
                            }else{
                                size[offsetIndex] = sampleSize[offsetIndex].entrySize;
                            }

                            // offsets are absolute values according to Quicktime & MP4 files specs.
                            chunkOffsetBytes += size[offsetIndex];
                            offsetIndex++;
                        }
                        chunkNumber++;
                    }
                }

                table.offsets = offset;
                table.sizes = size;
            }

            // Timing needs stsz for the count and stts for deltas; ctts, stss and the edit list
            // are optional.
            if( stsz!=null && stsd!=null && stts!=null ){
                int sampleCount = stsz.getSampleCount();
                int mvhdTimescale = state.mvhdTimescale;
                int mdhdTimescale = state.mdhdTimescale;

                long timestamps[] = new long[ sampleCount ];
                int syncFlags[] = new int[ sampleCount ];

                // Parse the ctts/stts/stss boxes, and calculate the timestamp of each sample.

                // Composition timing table:
                CompositionOffsetBox.CttsEntry[] cttsEntries =
                    ctts==null ? null : ctts.entries;
                SyncSampleBox.SyncEntry[] syncEntries =
                    stss!=null ? stss.entries : null;

                TimeToSampleBox.TimeToSampleEntry[] timeToSampleEntries =
                    stts.entries;

                EditListBox.EditEntry[] editEntries =
                    sampleDescription!=null ? sampleDescription.entries : null;

                // Each table is run-length coded, so the cursors track the next entry and how many
                // samples remain in the current run.
                int cttsOffset_index = 0, cttsOffset_remaining = 0;
                int syncTable_index = 0;
                int sttsTable_index = 0, sttsTable_remaining = 0;
                int sampleSttsDelta = 0;
                long cttsTimeOffset = 0;

                long timestamp = 0;

                int sampleIndex;
                for( sampleIndex=0, sttsTable_remaining = 0, cttsTimeOffset=0;
                     sampleIndex<sampleCount;
                     sampleIndex++ ){

                    if( ctts!=null ) {
                        // Once the ctts runs are used up the last offset keeps applying while the
                        // remaining count goes negative.
                        if (cttsOffset_index < cttsEntries.length && cttsOffset_remaining == 0) {
                            cttsOffset_remaining = cttsEntries[cttsOffset_index].sampleCount;
                            cttsTimeOffset = cttsEntries[cttsOffset_index].sampleOffset;
                            cttsOffset_index++;
                        }
                        cttsOffset_remaining--;
                    }

                    // The same holds for stts: after the last run its delta repeats for the rest
                    // of the samples.
                    if( sttsTable_index<timeToSampleEntries.length && sttsTable_remaining == 0 ){
                        sttsTable_remaining = timeToSampleEntries[sttsTable_index].sampleCount;
                        sampleSttsDelta = timeToSampleEntries[sttsTable_index].sampleDelta;
                        sttsTable_index++;
                    }
                    sttsTable_remaining--;

                    // Decode time plus composition offset; e.g. deltas of 100 and an offset of 200
                    // give sample 2 the time 400.
                    timestamps[sampleIndex] = timestamp + cttsTimeOffset;

                    // Sync Sample box:
                    if( stss==null ) {
                        // without a sync sample box every sample is a sync sample
                        syncFlags[sampleIndex] = 1;
                    }else{
                        syncFlags[sampleIndex] = 0;
                    }
                    // Numbers are 1-based and consumed in order, so one that is never matched
                    // blocks all later ones.
                    if( syncEntries!=null &&
                            syncTable_index < syncEntries.length &&
                                (sampleIndex+1)==syncEntries[syncTable_index].sampleNumber ){
                        syncFlags[sampleIndex] = 1;
                        syncTable_index++;
                    }

                    timestamp += sampleSttsDelta;
                }
                // Total decode time plus the last composition offset, in media units; Test 2
                // checks the edit end against it.
                long sttsDuration = timestamp + cttsTimeOffset;

                // Now, apply the edit list data.

                boolean dontProcess = false;

                // Test 1: there is no edit list
                if( editEntries==null ){
                    // Uses 1000*1000 and the media timescale, the same factors as the edit paths
                    // below.
                    MathUtils.rescaleArray( timestamps, 1000*1000, mdhdTimescale );
                    dontProcess = true;
                }

                // Test 2: one audio segment that lies within the sample times
                if( !dontProcess && editEntries.length==1 && table.handlerType==HandlerBox.HANDLER_TYPE_AUDIO && timestamps.length>0 ) {
                    long editListMvhdOffset = editEntries[0].mediaTime;
                    // The segment duration is passed with the media and movie timescales to
                    // MathUtils.scaleValue so it can be compared with sample times.
                    long duration = MathUtils.scaleValue(editEntries[0].segmentDuration, mdhdTimescale, mvhdTimescale);
                    long firstSampleTimeMdhd = timestamps[0];
                    long lastSampleTimeMhhd = sttsDuration;
                    int lastTableIndex = timestamps.length - 1;
                    Charset charset = MathUtils.UTF8;
                    int DETECTION_WINDOW_SIZE = 4;
                    // With 100 samples the probes are indexes 4 and 96; with 3 samples they clamp
                    // to 2 and 0.
                    int startTimeTestIndex = Math.max(0, Math.min(DETECTION_WINDOW_SIZE, lastTableIndex));
                    int endTimeTestIndex = Math.max(0, Math.min(timestamps.length - DETECTION_WINDOW_SIZE, lastTableIndex));
                    // When the single audio edit starts before the sample at startTimeTestIndex
                    // and ends after the one at endTimeTestIndex, both within the sample span, the
                    // times are only rescaled and no sample is cut or shifted.
                    if (firstSampleTimeMdhd <= editListMvhdOffset
                            && editListMvhdOffset < timestamps[startTimeTestIndex]
                            && timestamps[endTimeTestIndex] < (editListMvhdOffset+duration)
                            && (editListMvhdOffset+duration) <= lastSampleTimeMhhd) {

                        MathUtils.rescaleArray(timestamps, 1000 * 1000, mdhdTimescale);
                        dontProcess = true;
                    }
                }

                // Test 3: one segment of duration 0
                if( !dontProcess &&
                        editEntries.length==1 && editEntries[0].segmentDuration == 0 ){
                    long editListMvhdOffset = editEntries[0].mediaTime;
                    int i = 0;
                    // Every time is shifted back by the edit's media time before scaling, so the
                    // sample at that time becomes 0.
                    for( i=0; i<sampleCount; i++ ){
                        timestamps[i] -= editListMvhdOffset;
                        timestamps[i] = MathUtils.scaleValue( timestamps[i], 1*1000*1000, mdhdTimescale );
                    }
                    dontProcess = true;
                }

                // Edit list durations are given in the movie timescale,
                // sample times in the media timescale.
                if( !dontProcess ) {
                    // Audio edits drop a sample whose time equals the edit end exactly; video
                    // edits keep it.
                    boolean deferPacketScale = table.handlerType == HandlerBox.HANDLER_TYPE_AUDIO;
                    int outputIndex = 0;
                    long editStartTime = 0;
                    // Results are written from index 0 into the original arrays, so the clones
                    // keep source values that one edit may overwrite before a later edit reads
                    // them.
                    long[] mediaTimes = timestamps.clone();
                    int[] mediaSyncFlags = syncFlags.clone();
                    long[] mediaOffsets = table.offsets!=null ? table.offsets.clone() : null;
                    long[] mediaSizes = table.sizes!=null ? table.sizes.clone() : null;
                    for (int editIndex=0; editIndex<editEntries.length; editIndex++) {
                        long mediaOffset = editEntries[editIndex].mediaTime;
                        // -1 marks an empty edit; it outputs nothing and its duration is never
                        // added to editStartTime.
                        if (mediaOffset == -1)
                            continue;

                        // Converted to media units, like the sample times it is compared with.
                        long mediaDuration = MathUtils.scaleValue(editEntries[editIndex].segmentDuration, mdhdTimescale, mvhdTimescale);


                        int sampleIndex1 = Arrays.binarySearch(mediaTimes, mediaOffset);
                        if (sampleIndex1 < 0) {
                            // A miss returns -(insertion point)-1, and this turns it into the last
                            // sample before mediaOffset; e.g. times 0, 100, 200 and offset 150
                            // give index 1.
                            sampleIndex1 = -(sampleIndex1 + 2);
                        }else{
                            // step back to the first sample with this time
                            while( --sampleIndex1>=0 && mediaTimes[sampleIndex1]==mediaOffset );
                            sampleIndex1++;
                        }
                        // An offset before the first sample gives -1, clamped to 0.
                        sampleIndex1 = Math.max( 0, sampleIndex1 );

                        long mediaOffsetEnd = mediaOffset + mediaDuration;
                        int sampleIndex2 = Arrays.binarySearch(mediaTimes, mediaOffsetEnd);
                        if (sampleIndex2 < 0) {
                            // A miss becomes the insertion point, an exclusive end; e.g. end 250
                            // in 0, 100, 200, 300 gives 3, keeping samples below 250.
                            sampleIndex2 = (sampleIndex2 ^ 0xFFFFFFFF);
                        } else {
                            // step past the last sample with this time
                            sampleIndex2++;
                            while( sampleIndex2<mediaTimes.length && mediaTimes[sampleIndex2]==mediaOffsetEnd )
                                sampleIndex2++;
                            // E.g. times 0, 100, 200 and end 100 give end index 2 for video but 1
                            // for audio.
                            if( deferPacketScale ) {
                                // audio edits end before the sample at the end time
                                sampleIndex2--;
                            }
                        }

                        // start at the first sync sample inside the edit
                        int jumptoSync = 0;
                        // If no sync sample lies in the range, jumptoSync reaches sampleIndex2 and
                        // this edit outputs nothing.
                        jumptoSync = sampleIndex1;
                        while( jumptoSync < sampleIndex2 ){
                            if( mediaSyncFlags[jumptoSync]!=0 )
                                break;
                            jumptoSync++;
                        }

                        int i=0;
                        for (i = jumptoSync; i < sampleIndex2 && outputIndex < timestamps.length; i++) {
                            // subtract the offset this group started at
                            long initTimeOffset = MathUtils.scaleValue( editStartTime, 1000 * 1000, mvhdTimescale );
                            // The new time is the edit's start on the movie timeline plus the
                            // sample's distance past mediaOffset, each scaled with 1000*1000
                            // against its own timescale; samples before mediaOffset count as
                            // distance 0.
                            timestamps[outputIndex] = initTimeOffset + MathUtils.scaleValue( Math.max(0, mediaTimes[i] - mediaOffset), 1000 * 1000, mdhdTimescale );
                            syncFlags[outputIndex] = mediaSyncFlags[i];
                            // Offsets and sizes are reordered with the same index so they stay
                            // aligned with the times.
                            if( mediaOffsets!=null && mediaSizes!=null ){
                                table.offsets[outputIndex] = mediaOffsets[i];
                                table.sizes[outputIndex] = mediaSizes[i];
                            }
                            outputIndex++;
                        }
                        // Kept in movie units, matching the mvhd scaling of initTimeOffset above.
                        editStartTime += editEntries[editIndex].segmentDuration;
                    }
                    // Samples outside every edit are dropped by truncating to the number produced.
                    timestamps = Arrays.copyOf( timestamps, outputIndex );
                    syncFlags = Arrays.copyOf( syncFlags, outputIndex );
                    if( table.offsets!=null && table.sizes!=null ){
                        table.offsets = Arrays.copyOf( table.offsets, outputIndex );
                        table.sizes = Arrays.copyOf( table.sizes, outputIndex );
                    }
                }

                table.timestamps = timestamps;
                table.syncFlags = syncFlags;
            }
        }

        // Reached for every box that did not return early, including a processed sample table.
        List<Atom> boxes = box.children;
        if( boxes==null || boxes.isEmpty() )
            return;

        for( Atom sub : boxes ){
            fillTables( tables, sub, state );
        }
    }

    /**
     * Values carried between recursive calls; one instance is passed through the whole walk, so
     * each field holds the most recent matching box.
     */
    public static class ParseState {
        public int mvhdTimescale = 0;
        public int mdhdTimescale = 0;
        /**
         * Holds the current track's edit list, or null when none has been seen since the last
         * track box.
         */
        public EditListBox sampleDescription = null;
    }

    public int handlerType;

    /**
     * File offset and byte size of each sample, index-aligned with timestamps; null when the chunk
     * tables were missing.
     */
    public long offsets[];
    public long sizes[];
    public long timestamps[];
    /**
     * 1 for a sync sample, 0 otherwise.
     */
    public int syncFlags[];

    public TrackSampleTable(int handlerType){
        this.handlerType = handlerType;
    }

}
