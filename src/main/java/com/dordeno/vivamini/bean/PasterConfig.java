/*
 * Public-field record of one paster entry, filled by TemplateInfo.getPasterConfig from the
 * template's extend JSON.
 */
package com.dordeno.vivamini.bean;

import java.io.Serializable;

public class PasterConfig implements Serializable {
    public String url;
    public double rotationAngle;
    public String uniqueName;
}
