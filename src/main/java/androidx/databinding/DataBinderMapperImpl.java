package androidx.databinding;

/**
 * The merged mapper the data-binding compiler generates for the app. DataBindingUtil creates it by
 * this name; it adds the app's mapper, whose collectDependencies brings in the libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.belrotec.android.yosemite.DataBinderMapperImpl());
  }
}
