/*
 * Models a JSON object with three nested sections and an integer style, each field bound to a Gson
 * SerializedName key. SubInfo, PurchaseInfo and FunctionInfo are static nested value types, and
 * the outer equals and hashCode call theirs, so equality is structural down to the product lists.
 * FunctionInfo, PurchaseInfo and MeidouEntrance set non-null defaults in their no-argument
 * constructors, and Gson keeps those defaults for keys the JSON omits. SubInfo and the outer class
 * have no constructor, so their fields stay null, false or 0 until filled.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import kotlin.collections.EmptyList;

/**
 * Its fields are private and it has no setters or constructor arguments, so values come only from
 * reflective field writes such as Gson's.
 */
public final class EntranceProductsData {
    @com.google.gson.annotations.SerializedName("sub_info")
    private SubInfo subInfo;
    @com.google.gson.annotations.SerializedName("purchase_info")
    private PurchaseInfo purchaseInfo;
    @com.google.gson.annotations.SerializedName("function_info")
    private FunctionInfo functionInfo;
    @com.google.gson.annotations.SerializedName("style")
    private int style;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof EntranceProductsData) {
                EntranceProductsData entranceProductsData = (EntranceProductsData) obj;
                if (Intrinsics.areEqual(this.subInfo, entranceProductsData.subInfo) && Intrinsics.areEqual(this.purchaseInfo, entranceProductsData.purchaseInfo) && Intrinsics.areEqual(this.functionInfo, entranceProductsData.functionInfo) && this.style == entranceProductsData.style) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        SubInfo subInfo = this.subInfo;
        int functionHash = 0;
        int hashCode = (subInfo != null ? subInfo.hashCode() : 0) * 31;
        PurchaseInfo purchaseInfo = this.purchaseInfo;
        int hashCode2 = (hashCode + (purchaseInfo != null ? purchaseInfo.hashCode() : 0)) * 31;
        FunctionInfo functionInfo = this.functionInfo;
        if (functionInfo != null) {
            functionHash = functionInfo.hashCode();
        }
        return Integer.hashCode(this.style) + ((hashCode2 + functionHash) * 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GetEntranceProductsByFunctionData(sub_info=");
        sb.append(this.subInfo);
        sb.append(", purchase_info=");
        sb.append(this.purchaseInfo);
        sb.append(", function_info=");
        sb.append(this.functionInfo);
        sb.append(", style=");
        return sb.append(this.style).append(")").toString();
    }

    public static final class FunctionInfo {
        @com.google.gson.annotations.SerializedName("function_code")
        private String functionCode;
        @com.google.gson.annotations.SerializedName("function_name")
        private String functionName;
        @com.google.gson.annotations.SerializedName("function_type")
        private int functionType;
        @com.google.gson.annotations.SerializedName("free_limit")
        private int freeLimit;

        /**
         * Empty strings and -1 stand for values the JSON did not supply; hashCode below traces
         * what these defaults hash to.
         */
        public FunctionInfo() {
            this.functionCode = "";
            this.functionName = "";
            this.functionType = -1;
            this.freeLimit = -1;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof FunctionInfo) {
                    FunctionInfo functionInfo = (FunctionInfo) obj;
                    if (Intrinsics.areEqual(this.functionCode, functionInfo.functionCode) && Intrinsics.areEqual(this.functionName, functionInfo.functionName) && this.functionType == functionInfo.functionType && this.freeLimit == functionInfo.freeLimit) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String functionCode = this.functionCode;
            int nameHash = 0;
            int hashCode = (functionCode != null ? functionCode.hashCode() : 0) * 31;
            String functionName = this.functionName;
            if (functionName != null) {
                nameHash = functionName.hashCode();
            }
            return Integer.hashCode(this.freeLimit) + ((hashCode + nameHash) * 31 + java.util.Objects.hashCode(this.functionType)) * 31;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("FunctionInfo(function_code=");
            sb.append(this.functionCode);
            sb.append(", function_name=");
            sb.append(this.functionName);
            sb.append(", function_type=");
            sb.append(this.functionType);
            sb.append(", free_limit=");
            return sb.append(this.freeLimit).append(")").toString();
        }
    }

    /**
     * Groups a MeidouEntrance with a product list. The constructor makes both non-null, so a
     * Gson-built instance keeps them when the keys are missing.
     */
    public static final class PurchaseInfo {
        @com.google.gson.annotations.SerializedName("meidou_entrance")
        private MeidouEntrance meidouEntrance;
        /**
         * The element type is Object, so Gson fills the list with its generic map, list, string
         * and number values, not typed product objects.
         */
        @com.google.gson.annotations.SerializedName("products")
        private List<Object> products;

        public static final class MeidouEntrance {
            @com.google.gson.annotations.SerializedName("app_id")
            private long appId;
            @com.google.gson.annotations.SerializedName("entrance_biz_code")
            private String entranceBizCode;

            public MeidouEntrance() {
                // Mask 3 sets both default bits, so the 0 and null arguments are discarded and the
                // result is appId -1 with an empty code.
                this(0, (String) null, 3);
            }

            // Bit 1 of defaults selects the default appId, bit 2 the default entranceBizCode.
            public MeidouEntrance(long appId, String entranceBizCode, int defaults) {
                // Example: (5, null, 2) keeps appId 5 and replaces the null code with an empty
                // string, while (5, "x", 1) gives appId -1 and code "x". When a bit is set, the
                // matching argument is ignored.
                if ((defaults & 1) != 0) {
                    appId = -1;
                }
                if ((defaults & 2) != 0) {
                    entranceBizCode = "";
                }
                this.appId = appId;
                this.entranceBizCode = entranceBizCode;
            }

            @Override
            public boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof MeidouEntrance) {
                        MeidouEntrance meidouEntrance = (MeidouEntrance) obj;
                        if (this.appId == meidouEntrance.appId && Intrinsics.areEqual(this.entranceBizCode, meidouEntrance.entranceBizCode)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                // Long.hashCode XORs the high and low 32-bit halves, so the default id -1 hashes
                // to 0. A default instance therefore hashes to 0*31 + 0 = 0.
                int hashCode = Long.hashCode(this.appId) * 31;
                String entranceBizCode = this.entranceBizCode;
                return hashCode + (entranceBizCode != null ? entranceBizCode.hashCode() : 0);
            }

            @Override
            public String toString() {
                StringBuilder sb = new StringBuilder("MeidouEntrance(app_id=");
                sb.append(this.appId);
                sb.append(", entrance_biz_code=");
                return sb.append(this.entranceBizCode).append(")").toString();
            }
        }

        public PurchaseInfo() {
            // Uses the same mask-3 construction as the no-argument MeidouEntrance constructor.
            // Kotlin's EmptyList singleton rejects mutation, so callers must replace products
            // rather than add to it.
            this.meidouEntrance = new MeidouEntrance(0, (String) null, 3);
            this.products = EmptyList.INSTANCE;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof PurchaseInfo) {
                    PurchaseInfo purchaseInfo = (PurchaseInfo) obj;
                    // Under the List contract, EmptyList equals any empty list, so a default
                    // instance equals one whose products arrived as an empty ArrayList.
                    if (Intrinsics.areEqual(this.meidouEntrance, purchaseInfo.meidouEntrance) && Intrinsics.areEqual(this.products, purchaseInfo.products)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            MeidouEntrance meidouEntrance = this.meidouEntrance;
            int productsHash = 0;
            int hashCode = (meidouEntrance != null ? meidouEntrance.hashCode() : 0) * 31;
            List<Object> list = this.products;
            if (list != null) {
                productsHash = list.hashCode();
            }
            return hashCode + productsHash;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("PurchaseInfo(meidou_entrance=");
            sb.append(this.meidouEntrance);
            sb.append(", products=");
            return sb.append(this.products).append(")").toString();
        }
    }

    /**
     * Has no constructor, so keys missing from the JSON leave the strings and list null,
     * explainLine false and select 0.
     */
    public static final class SubInfo {
        @com.google.gson.annotations.SerializedName("title")
        private String title;
        @com.google.gson.annotations.SerializedName("title_explain")
        private String titleExplain;
        @com.google.gson.annotations.SerializedName("explain_line")
        private boolean explainLine;
        @com.google.gson.annotations.SerializedName("select")
        private int select;
        @com.google.gson.annotations.SerializedName("products")
        private List<Object> products;

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof SubInfo) {
                    SubInfo subInfo = (SubInfo) obj;
                    // All five fields must match. A null products list is never equal to an empty
                    // one.
                    if (Intrinsics.areEqual(this.title, subInfo.title) && Intrinsics.areEqual(this.titleExplain, subInfo.titleExplain) && this.explainLine == subInfo.explainLine && this.select == subInfo.select && Intrinsics.areEqual(this.products, subInfo.products)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String title = this.title;
            int explainHash = 0;
            int hashCode = (title != null ? title.hashCode() : 0) * 31;
            String titleExplain = this.titleExplain;
            if (titleExplain != null) {
                explainHash = titleExplain.hashCode();
            }
            int running = (hashCode + explainHash) * 31;
            boolean line = this.explainLine;
            int result = ((running + (line ? 1 : 0)) * 31 + java.util.Objects.hashCode(this.select)) * 31;
            List<Object> list = this.products;
            return result + (list != null ? list.hashCode() : 0);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("SubInfo(title=");
            sb.append(this.title);
            sb.append(", title_explain=");
            sb.append(this.titleExplain);
            sb.append(", explain_line=");
            sb.append(this.explainLine);
            sb.append(", select=");
            sb.append(this.select);
            sb.append(", products=");
            return sb.append(this.products).append(")").toString();
        }
    }
}
