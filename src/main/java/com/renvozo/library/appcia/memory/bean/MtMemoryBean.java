/*
 * Carries memory-monitoring data as a tree of Parcelable beans. The top-level bean holds a launch
 * time, a version string, a total and a list of MemoryRecord, and each MemoryRecord holds memory
 * figures plus a list of SceneRecord. Every class writes its fields in writeToParcel and reads
 * them back in its Parcel constructor in exactly the same order, so a change on one side must be
 * mirrored on the other. MemoryRecord catches read failures and flags them instead of throwing.
 * SceneRecord encodes a null delta as the Long.MIN_VALUE sentinel.
 */
package com.renvozo.library.appcia.memory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存的bean对象
 */
@Keep
public final class MtMemoryBean implements Parcelable {

    // 启动时间
    private long launch_time;
    // cia版本
    private String cia_sdk_version = "4.1.0";
    // 内存监控总数
    private long memory_total;
    // 内存监控列表
    private List<MemoryRecord> memory_info;

    /**
     * Leaves the field defaults in place: the initialized version string, zero numbers and a null
     * memory_info list.
     */
    public MtMemoryBean() {
    }

    /**
     * Reads long, string, long, typed list in the order writeToParcel writes them; reordering
     * either side shifts every later read onto the wrong bytes.
     */
    public MtMemoryBean(Parcel in) {
        launch_time = in.readLong();
        String s = in.readString();
        // readString returns null when null was written, so the value is normalized to an empty
        // string and a freshly unparceled bean has a non-null version.
        cia_sdk_version = s == null ? "" : s;
        memory_total = in.readLong();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        memory_info = in.createTypedArrayList(MemoryRecord.CREATOR);
    }

    public static final Creator<MtMemoryBean> CREATOR = new Creator<MtMemoryBean>() {
        @Override
        public MtMemoryBean createFromParcel(Parcel in) {
            return new MtMemoryBean(in);
        }

        @Override
        public MtMemoryBean[] newArray(int size) {
            return new MtMemoryBean[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    public List<MemoryRecord> getMemory_info() {
        return memory_info;
    }

    public long getLaunch_time() {
        return launch_time;
    }

    public long getMemory_total() {
        return memory_total;
    }

    public String getCia_sdk_version() {
        return cia_sdk_version;
    }

    public void setCia_sdk_version(String cia_sdk_version) {
        this.cia_sdk_version = cia_sdk_version;
    }

    public void setMemory_info(List<MemoryRecord> memory_info) {
        this.memory_info = memory_info;
    }

    public void setMemory_total(long memory_total) {
        this.memory_total = memory_total;
    }

    public void setLaunch_time(long launch_time) {
        this.launch_time = launch_time;
    }

    /**
     * Write order must stay identical to the read order in the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(launch_time);
        dest.writeString(cia_sdk_version);
        dest.writeLong(memory_total);
        dest.writeTypedList(memory_info);
    }

    /**
     * Memory Record
     */
    @Keep
    public static final class MemoryRecord implements Parcelable {

        /**
         * 时间戳，
         */
        private long time;

        /**
         * pss内存，（pss代表内存耗用）
         */
        private long total_pss;

        /**
         * java heap 部分
         */
        private long java_heap;

        /**
         * graphics
         */
        private long graphics;

        /**
         * 代码大小
         */
        private long code_size;

        /**
         * vm 大小
         */
        private long vm_size;

        /**
         * java heap 比例
         */
        private double java_heap_rate;

        /**
         * dalvik_pss
         */
        private long dalvik_pss;

        /**
         * native pss
         */
        private long native_pss;

        /**
         * app是否在后台
         */
        private int is_background = 1;

        /**
         * 场景列表
         */
        private List<SceneRecord> scene_info;

        /**
         * 排序
         */
        private int order;

        /**
         *  数据是否出错了
         */
        private boolean isParserError = false;

        /**
         * 上一个rss记录
         */
        private transient long lastRssPage;

        /**
         * Field initializers run before this body, so is_background starts at 1 and isParserError
         * at false. If any read throws, the fields read so far keep their values and the rest keep
         * their defaults.
         */
        public MemoryRecord(Parcel in) {
            //若是有了错误，什么都不用做。
            try{
                time = in.readLong();
                total_pss = in.readLong();
                java_heap = in.readLong();
                graphics = in.readLong();
                code_size = in.readLong();
                vm_size = in.readLong();
                java_heap_rate = in.readDouble();
                dalvik_pss = in.readLong();
                native_pss = in.readLong();
                // Read as a raw int with no range check; isValid later accepts only 0 or 1.
                is_background = in.readInt();
                scene_info = in.createTypedArrayList(SceneRecord.CREATOR);
                order = in.readInt();
                // Being transient only affects Java serialization, so lastRssPage still travels
                // through this Parcel path.
                lastRssPage = in.readLong();
            }catch (Throwable t){
                // This flag is the only trace of a failed read; the half-filled record is still
                // returned and stays in any list it is part of, so callers need isValid.
                isParserError = true;
            }
        }

        /**
         * With this constructor is_background stays 1 until set_background is called.
         */
        public MemoryRecord() {

        }

        public int is_background() {
            return is_background;
        }

        public void set_background(int is_background) {
            this.is_background = is_background;
        }

        public void setJava_heap_rate(double java_heap_rate) {
            this.java_heap_rate = java_heap_rate;
        }

        public double getJava_heap_rate() {
            return java_heap_rate;
        }

        public List<SceneRecord> getScene_info() {
            return scene_info;
        }

        public long getTime() {
            return time;
        }

        public long getCode_size() {
            return code_size;
        }

        public long getDalvik_pss() {
            return dalvik_pss;
        }

        public long getGraphics() {
            return graphics;
        }

        public long getJava_heap() {
            return java_heap;
        }

        public long getNative_pss() {
            return native_pss;
        }

        public long getTotal_pss() {
            return total_pss;
        }

        public long getVm_size() {
            return vm_size;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setTotal_pss(long total_pss) {
            this.total_pss = total_pss;
        }

        public void setCode_size(long code_size) {
            this.code_size = code_size;
        }

        public void setDalvik_pss(long dalvik_pss) {
            this.dalvik_pss = dalvik_pss;
        }

        public void setGraphics(long graphics) {
            this.graphics = graphics;
        }

        public void setJava_heap(long java_heap) {
            this.java_heap = java_heap;
        }

        public void setNative_pss(long native_pss) {
            this.native_pss = native_pss;
        }

        public void setVm_size(long vm_size) {
            this.vm_size = vm_size;
        }

        public void setScene_info(List<SceneRecord> scene_info) {
            this.scene_info = scene_info;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public boolean isParserError() {
            return isParserError;
        }

        public void setParserError(boolean parserError) {
            isParserError = parserError;
        }

        public long getLastRssPage() {
            return lastRssPage;
        }

        public void setLastRssPage(long lastRssPage) {
            this.lastRssPage = lastRssPage;
        }

        /**
         * True only when parsing succeeded and the flag is 0 or 1; for example, a record with
         * is_background 2 and no parse error is invalid.
         */
        public boolean isValid() {
            return !isParserError
                    && (is_background == 0 || is_background == 1);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Thirteen values are written here, matching the thirteen reads in the Parcel constructor
         * one for one.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeLong(time);
            dest.writeLong(total_pss);
            dest.writeLong(java_heap);
            dest.writeLong(graphics);
            dest.writeLong(code_size);
            dest.writeLong(vm_size);
            dest.writeDouble(java_heap_rate);
            dest.writeLong(dalvik_pss);
            dest.writeLong(native_pss);
            dest.writeInt(is_background);
            // A null scene list is written as a marker, so the reading side gets null back.
            dest.writeTypedList(scene_info);
            dest.writeInt(order);
            dest.writeLong(lastRssPage);
        }

        public static final Creator<MemoryRecord> CREATOR = new Creator<MemoryRecord>() {
            @Override
            public MemoryRecord createFromParcel(Parcel in) {
                return new MemoryRecord(in);
            }

            @Override
            public MemoryRecord[] newArray(int size) {
                return new MemoryRecord[size];
            }
        };
    }

    /**
     * SceneRecord
     */
    @Keep
    public static final class SceneRecord implements Parcelable {

        /**
         * Scene Name
         */
        private String scene = "";

        /**
         * 场景类型
         */
        private int type;

        /**
         * 时间差，可能为null
         */
        private Long delta;

        /**
         * 场景扩展参数
         */
        private Map<String, String> params;

        /**
         * Reads string, long, int, map, mirroring writeToParcel below.
         */
        public SceneRecord(Parcel in) {
            String s = in.readString();
            scene = s == null ? "" : s;
            // The sentinel written for a null delta is turned back into null here.
            delta = checkDelta(in.readLong());
            type = in.readInt();
            // 反序列化时给params赋值
            params = new HashMap<>(10);
            // The map is always freshly allocated, so params is non-null after unparceling; a null
            // map written by writeMap reads back as an empty map.
            in.readMap(params, SceneRecord.class.getClassLoader());
        }

        /**
         * Decodes the sentinel. For example, a null delta is written as Long.MIN_VALUE and read
         * back as null. A real delta equal to Long.MIN_VALUE also comes back as null.
         */
        private Long checkDelta(long delta) {
            if (delta == Long.MIN_VALUE) {
                return null;
            } else {
                return delta;
            }
        }

        /**
         * Public accessor that returns the nullable Long; the private getDelta gives the unboxed,
         * sentinel-encoded form.
         */
        public Long getDelta_2() {
            return delta;
        }

        /**
         * writeLong cannot carry null, so null is encoded as Long.MIN_VALUE for the parcel.
         */
        private long getDelta() {
            return delta == null ? Long.MIN_VALUE : delta;
        }

        public void setDelta(Long delta) {
            this.delta = delta;
        }

        public SceneRecord() {
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }

        public String getScene() {
            return scene;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The scene name goes first, and then the delta goes through getDelta so that a null
            // delta becomes the sentinel.
            dest.writeString(scene);
            //此处用getDelta
            dest.writeLong(getDelta());
            dest.writeInt(type);
            // Written last so the constructor's readMap consumes it after the type int.
            dest.writeMap(params);
        }

        public static final Creator<SceneRecord> CREATOR = new Creator<SceneRecord>() {
            @Override
            public SceneRecord createFromParcel(Parcel in) {
                return new SceneRecord(in);
            }

            @Override
            public SceneRecord[] newArray(int size) {
                return new SceneRecord[size];
            }
        };
    }

}
