/*
 * Turns a heap-analysis JSON result into a list of MtJavaLeakBean records, one for each GC path.
 * The JSON comes from the content argument, or from the file when content is empty.
 * AppUtils3.parseJsonOrNull maps it onto MtHprofBean, and each GC path's root, instance count,
 * leak reason and reference chain are copied into its record.
 */
package app.crash.collector;

import com.renvozo.library.appcia.crash.bean.MtHprofBean;
import com.renvozo.library.appcia.crash.bean.MtJavaLeakBean;

import c.v.g.e.b.logging.Logger2;
import app.misc.util.AppUtils3;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HprofLeakParser {
    /**
     * Returns null when no JSON is available or when it does not parse. Content must be non-null,
     * because only the file parameter is checked.
     */
    public static final List<MtJavaLeakBean> parseLeaks(File hprofFile, String content) {
        Intrinsics.checkNotNullParameter(hprofFile, "file");
        // Empty content means the JSON is read from the file itself. A missing file keeps content
        // empty, and the method returns null.
        if (content.length() == 0 && hprofFile.exists()) {
            content = FilesKt.readText(hprofFile, kotlin.text.Charsets.UTF_8);
        }
        if (Logger2.isDebugEnabled()) {
            Logger2.warn("MtCrashCollector", Intrinsics.stringPlus("dumpHprof file:", hprofFile.getAbsolutePath()));
        }
        if (content.length() == 0) {
            return null;
        }
        MtHprofBean mtHprofBean = AppUtils3.parseJsonOrNull(content, MtHprofBean.class);
        if (mtHprofBean == null) {
            return null;
        }
        ArrayList<MtJavaLeakBean> arrayList = new ArrayList<>();
        Iterator it = mtHprofBean.getGcPaths().iterator();
        while (it.hasNext()) {
            MtJavaLeakBean mtJavaLeakBean = new MtJavaLeakBean();
            MtHprofBean.GcPath gcPath = (MtHprofBean.GcPath) it.next();
            mtJavaLeakBean.setGcRoot(gcPath.getGcRoot());
            mtJavaLeakBean.setInstanceCount(gcPath.getInstanceCount());
            mtJavaLeakBean.setLeakReason(gcPath.getLeakReason());
            // Each reference is followed by a newline, so references A.b and C.d give the path
            // text A.b\nC.d\n, and an empty chain gives an empty string.
            StringBuilder stringBuilder = new StringBuilder();
            Iterator pathIterator = gcPath.getPath().iterator();
            while (pathIterator.hasNext()) {
                stringBuilder.append(Intrinsics.stringPlus(((MtHprofBean.Path) pathIterator.next()).getReference(), "\n"));
            }
            String path = stringBuilder.toString();
            Intrinsics.checkNotNullExpressionValue(path, "sb.toString()");
            mtJavaLeakBean.setPath(path);
            arrayList.add(mtJavaLeakBean);
        }
        return arrayList;
    }
}
