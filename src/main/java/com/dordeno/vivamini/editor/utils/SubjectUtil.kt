/*
 * Declares an empty class with no members, state or behavior.
 */
package com.dordeno.vivamini.editor.utils

class SubjectUtil
