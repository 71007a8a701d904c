package androidx.databinding;

/**
 * The mapper DataBindingUtil creates: it merges the app module's mapper (and, through its
 * dependencies, the adapters library's).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dortalor.DataBinderMapperImpl());
  }
}
