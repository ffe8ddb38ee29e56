/*
 * Holds four build strings (timestamp, number, type and project name) in final fields; EvaConfig
 * fills them from string resources.
 */
package app.build;

/**
 * Build info.
 */
public class BuildInfo {
  public final String timestamp;
  public final String number;
  public final String type;
  public final String projectName;

  public BuildInfo(final String timestamp, final String number, final String type, final String projectName) {
    this.timestamp = timestamp;
    this.number = number;
    this.type = type;
    this.projectName = projectName;
  }

  @Override
  public String toString() {
    // Each field is printed in single quotes, e.g. BuildInfo{timestamp='t', number='7',
    // type='release', projectName='p'}; a null field prints as null.
    final StringBuilder sb = new StringBuilder();
    sb.append("BuildInfo{");
    sb.append("timestamp='").append(timestamp).append('\'');
    sb.append(", number='").append(number).append('\'');
    sb.append(", type='").append(type).append('\'');
    sb.append(", projectName='").append(projectName).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
