// Stand-in for the cootek SDK account config: fixed ad placement ids.
package com.cootek.business.base;

import java.util.Arrays;
import java.util.List;

public class AccountConfig {
    private final Material material = new Material();

    public Material getMaterial() {
        return material;
    }

    public static class Material {
        private final MaterialBean enter = new MaterialBean(100);
        private final MaterialBean exit = new MaterialBean(101);
        private final List<MaterialBean> others = Arrays.asList(new MaterialBean(102), new MaterialBean(103));

        public MaterialBean getEnter() {
            return enter;
        }

        public MaterialBean getExit() {
            return exit;
        }

        public List<MaterialBean> getOthers() {
            return others;
        }
    }

    public static class MaterialBean {
        private final int davinciId;

        public MaterialBean(int davinciId) {
            this.davinciId = davinciId;
        }

        public int getDavinciId() {
            return davinciId;
        }
    }
}
