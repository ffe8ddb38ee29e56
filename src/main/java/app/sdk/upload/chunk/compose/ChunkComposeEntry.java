package app.sdk.upload.chunk.compose;

/**
 * The chunks a ChunkComposePuffBean uploads and composes into one file. Its callers only hand it
 * on (ChunkComposePuffBean keeps it, ChunkComposeUploader reads it back).
 */
public class ChunkComposeEntry {
}
