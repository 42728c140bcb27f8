/*
 * Groups plain data holders, each made only of public fields with no logic, for one video source's
 * replies: a generic envelope, a home page of ad, module, hot and topic lists, search and cursor
 * listings, show details with players and episodes, per-episode resolutions and a play reply.
 * ResponseEntity keeps its payload as an untyped JsonElement. That leaves the choice of a concrete
 * class, such as HomeEntity or DetailEntity, to whoever reads the payload. Several nested classes
 * repeat the same fields under different names, so they are separate types and cannot be passed
 * for one another.
 */
package com.bralevio.trd.model;

import com.google.gson.JsonElement;

import java.util.List;

public class YQKEntitys {
    /**
     * The data field stays a JsonElement tree because its shape changes from reply to reply. The
     * result, operateCode and msg fields travel beside it in the same envelope.
     */
    public static class ResponseEntity {

        public JsonElement data;
        public String msg;
        public int operateCode;
        public boolean result;
    }
    /**
     * Holds two string settings, version and signFix, with no defaults. Both stay null until they
     * are set.
     */
    public static class ExtraEntity {
        public String version;
        public String signFix;
    }
    public static class HomeEntity {

        public List<AdListEntity> adList;
        public List<FocusAdListEntity> focusAdList;
        public List<HotModuleListEntity> hotModuleList;
        public List<HotVodListEntity> hotVodList;
        public List<VodTopicListEntity> vodTopicList;

        public static class AdListEntity {

            public String actionContent;
            public int adAction;
            public int adImgType;
            /**
             * Typed as Object, so no fixed structure is imposed. When Gson fills this field, it
             * receives a map, a list, a string, a Double or a boolean, depending on the JSON
             * value.
             */
            public Object adInsertRule;
            public int fileType;
            public int id;
            public String imgUrl;
            public String subTitle;
            public String title;
        }

        /**
         * Has the same fields as AdListEntity but is a separate class, so a change to one does not
         * carry over to the other.
         */
        public static class FocusAdListEntity {

            public String actionContent;
            public int adAction;
            public int adImgType;
            public Object adInsertRule;
            public int fileType;
            public int id;
            public String imgUrl;
            public String subTitle;
            public String title;
        }

        public static class HotModuleListEntity {

            public String actionContent;
            public int adAction;
            public String iconImage;
            public int id;
            public String title;
        }

        /**
         * Carries the VideoItemsEntity fields plus an iconList of badges.
         */
        public static class HotVodListEntity {

            public String coverImg;
            public String flags;
            public String intro;
            public String remark;
            /**
             * The score is kept as text, so any numeric sort or comparison has to parse it first.
             */
            public String score;
            public String vodName;
            public int vodId;
            public String watchingCountDesc;
            public List<IconListEntity> iconList;

            /**
             * Has the same fields as VodListEntity.IconListEntity, but Java treats the two as
             * unrelated types.
             */
            public static class IconListEntity {

                public String iconText;
                public int iconType;
            }
        }

        public static class VodTopicListEntity {

            public String coverImg;
            public String intro;
            public String topicName;
            public int vodTopicId;
            public List<VodListEntity> vodList;

            public static class VodListEntity {

                public String coverImg;
                public String flags;
                public String intro;
                public String remark;
                public String score;
                public String vodName;
                public int vodId;
                public String watchingCountDesc;
                public List<IconListEntity> iconList;

                public static class IconListEntity {

                    public String iconText;
                    public int iconType;
                }
            }
        }
    }
    /**
     * Uses its own envelope, with resultCode, resultMsg and currentTime, instead of
     * ResponseEntity.
     */
    public static class SearchEntity {

        /**
         * Declared as long, so values beyond the int range, such as millisecond timestamps, still
         * fit.
         */
        public long currentTime;
        public DataEntity data;
        public int resultCode;
        public String resultMsg;

        /**
         * Holds one page of results in items, together with the paging counters the server
         * reports. Nothing here checks those counters against the size of items.
         */
        public static class DataEntity {

            public List<VideoItemsEntity> items;
            public int pageIndex;
            public int pageSize;
            public int totalCount;
            public int totalPage;
        }
    }
    /**
     * Pages by cursor rather than by page number. The hasNext flag says whether more results
     * exist, and nextVal is the value that asks for them.
     */
    public static class ListEntity {

        public boolean hasNext;
        public String nextVal;
        public List<VideoItemsEntity> items;
    }

    /**
     * Shared by SearchEntity.DataEntity and ListEntity, so search and listing results have the
     * same item shape.
     */
    public static class VideoItemsEntity {

        public String coverImg;
        public String flags;
        public String intro;
        public String remark;
        public String score;
        public String vodName;
        public int vodId;
        public String watchingCountDesc;
    }

    public static class DetailEntity {

        public List<ActorListEntity> actorList;
        public String areaName;
        public String channelName;
        public String coverImg;
        public List<DirectorListEntity> directorList;
        /**
         * Primitive fields like these keep false or 0 when their key is missing. A missing key
         * therefore cannot be told apart from a real false or 0.
         */
        public boolean hasFavorite;
        public String intro;
        public String lastEpId;
        /**
         * The last watched episode id and play position are kept as strings, not numbers.
         */
        public String lastPlayTimePoint;
        public List<PlayerListEntity> playerList;
        public String score;
        public String vodName;
        public boolean urgedToday;
        public int vodId;
        public int year;

        public static class ActorListEntity {

            public String vodWorkerName;
            public int vodWorkerId;
        }

        public static class DirectorListEntity {

            public String vodWorkerName;
            public int vodWorkerId;
        }

        /**
         * Each player has its own episode list. Nothing here keeps totalEpCount equal to the size
         * of epList.
         */
        public static class PlayerListEntity {

            public String playerName;
            public String remark;
            public boolean vipFlag;
            public int totalEpCount;
            public List<EpListEntity> epList;
            public int vodPlayerKind;

            public static class EpListEntity {

                public int playPower;
                public int epId;
                public String epName;
            }
        }
    }

    /**
     * Lists the resolutions offered for one episode. Each resolution has its own canPlay flag and
     * playPower level.
     */
    public static class EPDetails {

        public int epId;
        public List<ResolutionItemsEntity> resolutionItems;

        public static class ResolutionItemsEntity {

            public int playPower;
            public int vodResolution;
            public boolean canPlay;
            public String vodResolutionName;
        }
    }

    /**
     * Shaped like ResponseEntity, except that data is a plain String rather than a JSON tree.
     */
    public static class PlayEntity {

        public String data;
        public String msg;
        public int operateCode;
        public boolean result;
    }
}
