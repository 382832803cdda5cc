/*
 * Lets the factory record on each module the class name it was created from.
 */
package naf.sdk.shell.module;

public interface IModule {
    void setModuleName(String moduleName);
    String getModuleName();
}
