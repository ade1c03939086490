package galtarel;

import galtarel.filter.ClassFilter;

class ExemptClassChecker implements ClassChecker {
  @Override
  public CheckResult check(Class cls) {
    if (ClassFilter.matches(cls)) {
			return CheckResult.BLOCK_ALL;
		}
    return CheckResult.INDECISIVE;
  }
}
