package com.dordeno.vivamini.app.homeeffect

import com.google.gson.reflect.TypeToken
import com.dordeno.vivamini.bean.RedirectBean
import java.util.HashMap

// 用于解析 RedirectBean 序列化内容
class RedirectTypeToken : TypeToken<RedirectBean<HashMap<String, String>>>()
