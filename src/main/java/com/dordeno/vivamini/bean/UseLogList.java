package com.dordeno.vivamini.bean;

import java.util.ArrayList;

/**
 * The templates used most, as the use-log endpoint lists them.
 */
public class UseLogList extends ArrayList<TemplateInfo> {
}
