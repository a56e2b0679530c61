package cn.norrovia.utils;

import cn.norrovia.idcheck.tools.IdCheckResourceTool;

/**
 * Resource ids by name, for the framework and its modules; the lookups are IdCheckResourceTool's.
 */
public class CPResourceUtil extends IdCheckResourceTool {
}
