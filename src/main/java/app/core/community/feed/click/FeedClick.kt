package app.core.community.feed.click

/**
 * The page-selected callback a tab pager hands to ViewPager2Helper.bind when the selected page
 * needs no further action: the indicator follows the pager on its own.
 */
object FeedClick : (Int) -> Unit {
    override fun invoke(position: Int) {
    }
}
