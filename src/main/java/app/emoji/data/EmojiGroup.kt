package app.emoji.data

/**
 * The emoji keyboard's data. The root group ([initEmojis]) holds the pages ([children]) of all
 * categories in pager order and the [sections]; a page holds its [emojis], the index of its
 * category ([sectionIndex]) and its index inside that category ([pageIndex]). The first page is
 * the recently used one, filled by the keyboard.
 */
class EmojiGroup() {

    @JvmField
    var children: List<EmojiGroup>? = null

    @JvmField
    var sections: List<EmojiSection>? = null

    @JvmField
    var emojis: List<String>? = null

    @JvmField
    var sectionIndex = 0

    @JvmField
    var pageIndex = 0

    private constructor(emojis: List<String>, sectionIndex: Int, pageIndex: Int) : this() {
        this.emojis = emojis
        this.sectionIndex = sectionIndex
        this.pageIndex = pageIndex
    }

    /** Builds the pages and sections on the first call; later calls keep what is there. */
    fun initEmojis() {
        if (children != null) return
        val pages = ArrayList<EmojiGroup>()
        val sectionList = ArrayList<EmojiSection>()
        // The recent category is always one page, empty until the keyboard fills it.
        sectionList.add(EmojiSection(0, 1))
        pages.add(EmojiGroup(ArrayList(), 0, 0))
        CATEGORIES.forEachIndexed { index, category ->
            val chunks = category.chunked(PAGE_SIZE)
            sectionList.add(EmojiSection(pages.size, chunks.size))
            chunks.forEachIndexed { page, chunk -> pages.add(EmojiGroup(chunk, index + 1, page)) }
        }
        sections = sectionList
        children = pages
    }

    companion object {
        /** Emojis on one page: four rows of eight. */
        const val PAGE_SIZE = 32

        private fun range(from: Int, to: Int): List<String> = (from..to).map { String(Character.toChars(it)) }

        private fun of(vararg codePoints: Int): List<String> = codePoints.map { String(Character.toChars(it)) }

        /** Faces, symbols, life (food and animals), other (travel and objects). */
        private val CATEGORIES: List<List<String>> by lazy {
            listOf(
                range(0x1F600, 0x1F64F) + range(0x1F910, 0x1F92F),
                range(0x1F493, 0x1F49F) + range(0x1F4A2, 0x1F4AF) +
                    of(0x2764, 0x2728, 0x2B50, 0x1F525, 0x2705, 0x274C, 0x2753, 0x2757, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F),
                range(0x1F345, 0x1F37F) + range(0x1F400, 0x1F43E),
                range(0x1F680, 0x1F6A4) + range(0x1F381, 0x1F393)
            )
        }
    }
}
