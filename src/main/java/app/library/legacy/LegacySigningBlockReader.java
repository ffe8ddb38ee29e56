package app.library.legacy;

import app.library.signing.SigningBlockReader;

/**
 * The signing block reader of the legacy check mode; the block is found the same way.
 */
public final class LegacySigningBlockReader extends SigningBlockReader {
}
