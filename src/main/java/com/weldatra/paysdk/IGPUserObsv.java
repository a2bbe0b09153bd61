/*
 * Observer for login results; because it extends Serializable, implementations can be serialized.
 */
package com.weldatra.paysdk;

import java.io.Serializable;

/**
 * MCHSDK用户回调接口。
 */
public interface IGPUserObsv extends Serializable {
    void onFinish(GPUserResult userResult);

}
