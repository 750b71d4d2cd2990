// Stand-in for Retrofit's @FormUrlEncoded annotation (the app's Retrofit variant is not published): read by retrofit2.Retrofit.create.
package retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FormUrlEncoded {
}
