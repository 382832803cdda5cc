/*
 * Turns the class name declared under manifest meta-data key naf_userimp into a live channel
 * module. getChannelModule first fills supportedModules from the manifest when it is empty. If no
 * module is cached, loadModule then looks up the class name for type code 1, creates the class
 * through its no-argument constructor and records that class name as its module name. A failed
 * load leaves channelModule null, so the next call tries again.
 */
package naf.sdk.shell.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import naf.sdk.common.utils.misc.FLogger;
import naf.sdk.common.utils.misc.ManifestUtil;

@SuppressLint("UseSparseArrays")
public class ModuleFactory {


    /**
     * volatile so the double-checked locking in getInstance publishes a fully built factory.
     */
    private static volatile ModuleFactory instance = null;

    private ModuleFactory() {
    }

    public static ModuleFactory getInstance() {
        if (instance == null) {
            synchronized (ModuleFactory.class) {
                if (instance == null) {
                    instance = new ModuleFactory();
                }
            }
        }
        return instance;
    }


    /**
     * Maps module type code to fully qualified class name; only loadModuleInfo writes it, with at
     * most the one entry for type 1.
     */
    private Map<Integer, String> supportedModules = new HashMap<>();

    private boolean isSupportModule(int typeCode){
        return supportedModules.containsKey(typeCode);
    }

    private String getModuleName(int typeCode){
        if(supportedModules.containsKey(typeCode)) return supportedModules.get(typeCode);
        return null;
    }

    /**
     * Returns null after logging when the code is unknown, the name is empty, or reflection or the
     * constructor throws.
     */
    @SuppressWarnings("unchecked")
    private <T extends IModule> T loadModule(int typeCode){
       try{
           if(!isSupportModule(typeCode)) {
               FLogger.e("naf_sdk", "The config of the naf is not support module typeCode:" + typeCode);
               return null;
           }
           String moduleName = getModuleName(typeCode);
           if(TextUtils.isEmpty(moduleName)){
               FLogger.e("naf_sdk", "the module type is exist ,but the name is not find in list");
               return null;
           }
           Class<?> localClass = Class.forName(moduleName);
           T object = (T)localClass.getDeclaredConstructor().newInstance();
           object.setModuleName(moduleName);
           return object;
       }catch (Exception e){
           FLogger.Ex("naf_sdk", e);
       }
       return null;
    }


    ICommonInterface channelModule;

    public ICommonInterface getChannelModule(Context context){
        // If the meta-data is missing the map stays empty, so the manifest is read again on each
        // call.
        if(supportedModules.isEmpty()) loadModuleInfo(context);
        if(channelModule == null) channelModule = ModuleFactory.getInstance().loadModule(ICommonInterface.MODULE_TYPE);
        return channelModule;
    }


    private void loadModuleInfo(Context context){

        String user_module_name = ManifestUtil.getMetaString(context, "naf_userimp");
        if(!TextUtils.isEmpty(user_module_name)) {
            supportedModules.put(ICommonInterface.MODULE_TYPE, user_module_name);
            FLogger.d("naf_sdk", "Cur Supported Module type: "+ ICommonInterface.MODULE_TYPE+", name:" + user_module_name);
        }
        else
            FLogger.w("naf_sdk", "meta naf_userimp has not declare in manifest ? ");
    }

}
