/*
 * Builds a debug string by reflection, listing each field's name and current value after the
 * runtime class name, for example class app.Foo{[count:3][name:null]}.
 */
package app.share;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class FieldDumpBase {

	@Override
	public String toString() {
		// Only fields declared on the runtime class are listed, not inherited ones; static final
		// constants are skipped.
		Field[] fieldArray = this.getClass().getDeclaredFields();
		StringBuffer tmpBuffer = new StringBuffer();
		tmpBuffer.append(this.getClass().toString() + "{");
		try {
			for (Field field : fieldArray) {
				int modifiers = field.getModifiers();
				if (Modifier.isFinal(modifiers) && Modifier.isStatic(modifiers)) {
					continue;
				}

				field.setAccessible(true);
				tmpBuffer.append("[" + field.getName() + ":" + field.get(this) + "]");
			}
		} catch (IllegalAccessException e) {
			// An access failure stops the listing early, but the closing brace is still appended.
			e.printStackTrace();
		}
		tmpBuffer.append("}");
		return tmpBuffer.toString();
	}
}
