/*
 * Model base whose toString lists its own declared instance field values.
 */
package app.model2;

import app.share.FieldDumpBase;

public class DumpableModel extends FieldDumpBase {

}
