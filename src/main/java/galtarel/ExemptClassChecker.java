package galtarel;

import com.google.gson.ReflectionAccessFilter;
import com.google.gson.internal.ReflectionAccessFilterHelper;

class ExemptClassChecker implements ReflectionAccessFilter {
  @Override
  public FilterResult check(Class cls) {
    if (ReflectionAccessFilterHelper.isAnyPlatformType(cls)) {
			return FilterResult.BLOCK_ALL;
		}
    return FilterResult.INDECISIVE;
  }
}
