/*
 * Deprecated holder for a result value that names its class through a subclass's generic argument,
 * for the deprecated postNafApi overload.
 */
package naf.sdk.common.bean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@Deprecated
public abstract class ServerResult<Result > {
    Result value;

    public Result getValue() {
        return value;
    }

    public void setValue( Result value) {
        this.value = value;
    }
    /**
     * Works only on a direct subclass with a concrete type argument; for example, new
     * ServerResult<InitResult>(){} gives InitResult.class. A raw subclass or a parameterized
     * argument makes a cast throw.
     */
    public Class getResponseClassType() {
        Type t = this.getClass().getGenericSuperclass();
        ParameterizedType p = (ParameterizedType) t;
        Class<Result> clazz = (Class<Result>) p
                .getActualTypeArguments()[0];
        return clazz;
    }
}
