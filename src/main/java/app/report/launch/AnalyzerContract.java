/*
 * Empty marker type. AppAnalyzer casts its instance back to DefaultAnalyzerConfig.
 */
package app.report.launch;

public interface AnalyzerContract {
}
