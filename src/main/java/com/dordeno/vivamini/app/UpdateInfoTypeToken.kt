/*
 * Carries the AppConfig type to Gson when it parses the response's data text.
 */
package com.dordeno.vivamini.app

import com.google.gson.reflect.TypeToken
import com.dordeno.vivamini.model.AppConfig

class UpdateInfoTypeToken : TypeToken<AppConfig>()
