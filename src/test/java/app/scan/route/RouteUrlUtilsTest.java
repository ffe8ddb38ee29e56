package app.scan.route;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How a scanned code's path parameters are cut out of its text before it is routed. */
public class RouteUrlUtilsTest {

    @Test
    public void parameterBetweenTwoMarkersIsCutOut() {
        assertEquals("42", RouteUrlUtils.substringBetween("https://www.zcool.example/u/42/works", "/u/", "/"));
    }

    @Test
    public void emptyRightMarkerTakesTheRest() {
        assertEquals("ZMTIz", RouteUrlUtils.substringBetween("https://www.zcool.example/work/ZMTIz", "/work/", ""));
    }

    @Test
    public void missingMarkerGivesEmptyText() {
        assertEquals("", RouteUrlUtils.substringBetween("https://www.zcool.example/about", "/u/", "/"));
        assertEquals("", RouteUrlUtils.substringBetween("https://www.zcool.example/u/42", "/u/", "/"));
        assertEquals("", RouteUrlUtils.substringBetween("https://www.zcool.example/u/42", null, "/"));
    }
}
