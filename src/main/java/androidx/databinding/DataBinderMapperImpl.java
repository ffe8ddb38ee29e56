package androidx.databinding;

/**
 * The entry mapper DataBindingUtil loads, as the data binding compiler generates it for the app:
 * the app's own mapper (com.milera.community.DataBinderMapperImpl), which brings the mappers of
 * the modules it depends on. They are named by package, not referenced, so DataBindingUtil finds every module
 * mapper that is in the build.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.milera.community");
        addMapper("com.milera.account");
    }
}
