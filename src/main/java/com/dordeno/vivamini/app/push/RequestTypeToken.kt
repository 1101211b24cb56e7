package com.dordeno.vivamini.app.push

import com.google.gson.reflect.TypeToken
import com.dordeno.vivamini.model.TodoResponse
import java.util.HashMap

class RequestTypeToken : TypeToken<TodoResponse<HashMap<String, String>>?>()
