/*
 * A plain serializable record of a name, subtitle and description, used as the element type of
 * MajorCategory's course group list.
 */
package com.obdera.chinaacc.pad.shopping.model;

import java.io.Serializable;

public class Teacher implements Serializable {
     private String subtitle;
     private String name;
     private String description;

     public String getName() {
          return name;
     }

     public void setName(String name) {
          this.name = name;
     }

     public void setSubtitle(String subtitle) {
          this.subtitle = subtitle;
     }

     public String getDescription() {
          return description;
     }

     public void setDescription(String description) {
          this.description = description;
     }
}
