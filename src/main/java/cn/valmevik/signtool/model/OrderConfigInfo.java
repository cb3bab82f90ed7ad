/*
 * Groups every order option into one object: signature styles, each with its own price packages,
 * plus extra services, private design types, design requirement notes, insurance choices and
 * design durations. Each nested entity only has getters, so its values stay null or zero until a
 * parser fills them. Prices are floats everywhere except the extra-service price, which is an int.
 */
package cn.valmevik.signtool.model;

import java.util.List;

/**
 * 订单配置信息（签名样式、套餐、附加服务、私人订制类型、设计要求、保价服务、完成时间）
 */
public class OrderConfigInfo {

    private List<ComboPersonalityTypePerPriceListEntity> comboPersonalityTypePerPriceList;
    private List<ComboAdditionalListEntity> comboAdditionalList;
    private List<ComboPrivateTypeListEntity> comboPrivateTypeList;
    private List<PersonalRequireMarksEntity> personalRequireMarks;
    private List<InsuranceConfigEntity> insuranceConfig;
    private CompletTimeStimeStmpEntity completTimeStimeStmp;

    public List<ComboPersonalityTypePerPriceListEntity> getComboPersonalityTypePerPriceList() {
        return comboPersonalityTypePerPriceList;
    }

    public List<ComboAdditionalListEntity> getComboAdditionalList() {
        return comboAdditionalList;
    }

    public List<ComboPrivateTypeListEntity> getComboPrivateTypeList() {
        return comboPrivateTypeList;
    }

    public List<PersonalRequireMarksEntity> getPersonalRequireMarks() {
        return personalRequireMarks;
    }

    public List<InsuranceConfigEntity> getInsuranceConfig() {
        return insuranceConfig;
    }

    public CompletTimeStimeStmpEntity getCompletTimeStimeStmp() {
        return completTimeStimeStmp;
    }

    /**
     * 个性签名样式及其套餐
     */
    public static class ComboPersonalityTypePerPriceListEntity {

        private int forId;
        private String title;
        private String imgurl;
        /**
         * Each style carries its own package list, so the same package title can have different
         * prices under different styles.
         */
        private List<PricingEntity> pricing;

        public int getForId() {
            return forId;
        }

        public String getTitle() {
            return title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public List<PricingEntity> getPricing() {
            return pricing;
        }

        /**
         * 套餐：原价、实价，以及含图片、视频的数量
         */
        public static class PricingEntity {

            private int id;
            private String title;
            /**
             * With price 99 and truePrice 68, a package shows the list price 99 and charges 68, a
             * saving of 31.
             */
            private float price;
            private float truePrice;
            /**
             * img and video are the counts that per-count extra services multiply; for example,
             * with img 3 an img-type extra of truePrice 10 comes to 30.
             */
            private int img;
            private int video;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public float getPrice() {
                return price;
            }

            public float getTruePrice() {
                return truePrice;
            }

            public int getImg() {
                return img;
            }

            public int getVideo() {
                return video;
            }
        }
    }

    /**
     * 附加服务：按套餐所含图片（img）或视频（video）数量计价
     */
    public static class ComboAdditionalListEntity {

        private int id;
        private String title;
        /**
         * type tells which package count, img or video, the price is multiplied by.
         */
        private String type;
        /**
         * Unlike the float prices elsewhere, this price is an int, so it cannot hold a fraction
         * such as 9.9.
         */
        private int truePrice;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public int getTruePrice() {
            return truePrice;
        }
    }

    /**
     * 私人订制类型
     */
    public static class ComboPrivateTypeListEntity {

        private int id;
        private String title;
        /**
         * price and truePrice follow the same list-versus-charged pairing as the package prices.
         */
        private float price;
        private float truePrice;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public float getPrice() {
            return price;
        }

        public float getTruePrice() {
            return truePrice;
        }
    }

    /**
     * 私人订制设计要求
     */
    public static class PersonalRequireMarksEntity {

        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * 保价服务
     */
    public static class InsuranceConfigEntity {

        private int id;
        /**
         * price, desc and detail line up with the three values that
         * InsuranceInfoDialog.newInstance displays, with price turned into text first.
         */
        private float price;
        private String desc;
        private String detail;

        public int getId() {
            return id;
        }

        public float getPrice() {
            return price;
        }

        public String getDesc() {
            return desc;
        }

        public String getDetail() {
            return detail;
        }
    }

    /**
     * 完成设计所需时间（秒）
     */
    public static class CompletTimeStimeStmpEntity {

        /**
         * Both durations count seconds, so 86400 is one day and 172800 is two days.
         */
        private int personalityTime;
        private int privateDesign;

        public int getPersonalityTime() {
            return personalityTime;
        }

        public int getPrivateDesign() {
            return privateDesign;
        }
    }
}
