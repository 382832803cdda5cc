/*
 * Alias of ICommonInterface.MODULE_TYPE, the type code 1 under which ModuleFactory loads the user
 * module.
 */
package naf.sdk.shell.module;

public class ModuleType {
    //用户模块
    public static final int TYPE_USER_PAY = ICommonInterface.MODULE_TYPE;

}
