package app.emoji.data

/**
 * One category of the emoji keyboard (recent, faces, symbols, life, other): where its pages start
 * in the keyboard's pager and how many there are.
 */
class EmojiSection(
    @JvmField val startPage: Int,
    @JvmField val pageCount: Int
)
