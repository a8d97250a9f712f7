/*
 * Describes a paged program-listing response. ProgramEntity carries a string code, a message, a
 * success flag and one ProgramInfoEntity. ProgramInfoEntity holds the paging counters and the list
 * of ContentEntity programs on the current page. Each ContentEntity carries a program's ids, date
 * and time strings, descriptions, host and guest data, image strings, counters and purchase state,
 * and can travel both through a Parcel and through Java serialization. The Parcel path writes
 * forty fields in a fixed order that the Parcel constructor reads back one for one, leaving out
 * the select flag and the guestinfo list, whose GuestinfoEntity rows are Serializable only.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Outer response wrapper. It is neither Serializable nor Parcelable, so only its data object can
 * be passed on by those means.
 */
public class ProgramEntity {

    /**
     * The code is a String here, so any check against it must compare strings, not numbers.
     */
    private String code;
    private String msg;
    private ProgramInfoEntity data;
    /**
     * Stored independently of code; nothing in this class keeps the two consistent.
     */
    private boolean success;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(ProgramInfoEntity data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ProgramInfoEntity getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }


    /**
     * One page of programs. Because it is Serializable and ContentEntity is Serializable too, Java
     * serialization of a page also carries its content list.
     */
    public static class ProgramInfoEntity implements Serializable{
        /**
         * size, number, totalPages, numberOfElements and totalElements are plain ints stored as
         * given. None of them is computed here or checked against the length of the content list.
         */
        private int size;
        private int number;
        private String sort;
        private int totalPages;
        /**
         * firstPage and lastPage are stored flags, not derived from number and totalPages.
         */
        private boolean firstPage;
        private boolean lastPage;
        private int numberOfElements;
        private int totalElements;
        /**
         * Stays null until setContent is called, so callers reading getContent must allow for
         * null.
         */
        private ArrayList<ContentEntity> content;
        public void setSize(int size) {
            this.size = size;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public void setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
        }

        public void setLastPage(boolean lastPage) {
            this.lastPage = lastPage;
        }

        public void setNumberOfElements(int numberOfElements) {
            this.numberOfElements = numberOfElements;
        }

        public void setTotalElements(int totalElements) {
            this.totalElements = totalElements;
        }

        public void setContent(ArrayList<ContentEntity> content) {
            this.content = content;
        }

        public int getSize() {
            return size;
        }

        public int getNumber() {
            return number;
        }

        public String getSort() {
            return sort;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public int getNumberOfElements() {
            return numberOfElements;
        }

        public int getTotalElements() {
            return totalElements;
        }

        public ArrayList<ContentEntity> getContent() {
            return content;
        }


        /**
         * Implements both Parcelable and Serializable. The two paths carry different sets of
         * fields, since the Parcel path skips select and guestinfo.
         */
        public static class ContentEntity implements Parcelable, Serializable {

            /**
             * id and prgId are separate int identifiers and productId is a string; all three are
             * stored exactly as set.
             */
            private int id;
            private String productId;
            private int prgId;
            /**
             * Dates and times are kept as strings exactly as set and are never parsed in this
             * class.
             */
            private String prgDate;
            private String prgStartTime;
            private String prgEndTime;
            private String prgSubject;
            private String prgDescription;
            private String prgReplyUrl;
            private String hostIds;
            private String guestIds;
            /**
             * isReplay is an int rather than a boolean, and it is parcelled with writeInt, not as
             * a byte.
             */
            private int isReplay;
            private boolean isClass;
            private boolean commend;
            private int price;
            /**
             * maxAudience, showAudience and virtualNumber are independent ints; no relation among
             * them is enforced here.
             */
            private int maxAudience;
            private int showAudience;
            private int virtualNumber;
            /**
             * Image fields and prgReplyUrl hold strings as set; nothing here checks or resolves
             * them.
             */
            private String icon;
            private String detailIcon;
            private String prePlayImage;
            private String postPlayImage;
            private String prePlayImageWap;
            private String postPlayImageWap;
            private boolean focus;
            private String typid;
            private String tyliveid;
            private String hostNames;
            private String guestNames;
            private String teachers;
            private String labelMap;
            /**
             * upCount, downCount, buyCount and commentCount are stored counts with no range check,
             * so they can hold any int, including negative values.
             */
            private int upCount;
            private int downCount;
            private int buyCount;
            /**
             * hasBuy is a separate stored flag and is not derived from buyCount.
             */
            private boolean hasBuy;
            private int commentCount;
            /**
             * aniuGuestInfoList and labelMap are single strings, separate from the guestinfo list,
             * and unlike that list they are parcelled.
             */
            private String aniuGuestInfoList;
            private String prgNameStr;
            private String prgDateStr;
            private boolean currentPrgSchedule;

            /**
             * Selection flag for UI use. Java serialization keeps it, but it is not written to the
             * Parcel, so a parcelled copy starts with false.
             */
            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            private boolean select;


            /**
             * Not written to the Parcel, so a copy built by CREATOR has guestinfo null. Java
             * serialization includes it when the list object itself is serializable.
             */
            private List<GuestinfoEntity> guestinfo;




            /**
             * Leaves every field at its default (null, 0 or false) until the setters fill it.
             */
            public ContentEntity() {
            }

            /**
             * Reads the forty parcelled fields in exactly the order writeToParcel writes them.
             * Parcel reads are positional, so adding or reordering a field on one side only shifts
             * every later value on the other.
             */
            protected ContentEntity(Parcel in) {
                id = in.readInt();
                productId = in.readString();
                prgId = in.readInt();
                prgDate = in.readString();
                prgStartTime = in.readString();
                prgEndTime = in.readString();
                prgSubject = in.readString();
                prgDescription = in.readString();
                prgReplyUrl = in.readString();
                hostIds = in.readString();
                guestIds = in.readString();
                isReplay = in.readInt();
                // Each boolean is read back from one byte, and any nonzero byte means true;
                // writeToParcel writes 1 for true and 0 for false.
                isClass = in.readByte() != 0;
                commend = in.readByte() != 0;
                price = in.readInt();
                maxAudience = in.readInt();
                showAudience = in.readInt();
                virtualNumber = in.readInt();
                icon = in.readString();
                detailIcon = in.readString();
                prePlayImage = in.readString();
                postPlayImage = in.readString();
                prePlayImageWap = in.readString();
                postPlayImageWap = in.readString();
                focus = in.readByte() != 0;
                typid = in.readString();
                tyliveid = in.readString();
                hostNames = in.readString();
                guestNames = in.readString();
                teachers = in.readString();
                labelMap = in.readString();
                upCount = in.readInt();
                downCount = in.readInt();
                buyCount = in.readInt();
                hasBuy = in.readByte() != 0;
                commentCount = in.readInt();
                aniuGuestInfoList = in.readString();
                prgNameStr = in.readString();
                prgDateStr = in.readString();
                currentPrgSchedule = in.readByte() != 0;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setPrgId(int prgId) {
                this.prgId = prgId;
            }

            public void setPrgDate(String prgDate) {
                this.prgDate = prgDate;
            }

            public void setPrgStartTime(String prgStartTime) {
                this.prgStartTime = prgStartTime;
            }

            public void setPrgEndTime(String prgEndTime) {
                this.prgEndTime = prgEndTime;
            }

            public void setPrgSubject(String prgSubject) {
                this.prgSubject = prgSubject;
            }

            public void setPrgDescription(String prgDescription) {
                this.prgDescription = prgDescription;
            }

            public void setPrgReplyUrl(String prgReplyUrl) {
                this.prgReplyUrl = prgReplyUrl;
            }

            public void setHostIds(String hostIds) {
                this.hostIds = hostIds;
            }

            public void setGuestIds(String guestIds) {
                this.guestIds = guestIds;
            }

            public void setIsReplay(int isReplay) {
                this.isReplay = isReplay;
            }

            public void setIsClass(boolean isClass) {
                this.isClass = isClass;
            }

            public void setCommend(boolean commend) {
                this.commend = commend;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setMaxAudience(int maxAudience) {
                this.maxAudience = maxAudience;
            }

            public void setShowAudience(int showAudience) {
                this.showAudience = showAudience;
            }

            public void setVirtualNumber(int virtualNumber) {
                this.virtualNumber = virtualNumber;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setDetailIcon(String detailIcon) {
                this.detailIcon = detailIcon;
            }

            public void setPrePlayImage(String prePlayImage) {
                this.prePlayImage = prePlayImage;
            }

            public void setPostPlayImage(String postPlayImage) {
                this.postPlayImage = postPlayImage;
            }

            public void setPrePlayImageWap(String prePlayImageWap) {
                this.prePlayImageWap = prePlayImageWap;
            }

            public void setPostPlayImageWap(String postPlayImageWap) {
                this.postPlayImageWap = postPlayImageWap;
            }

            public void setFocus(boolean focus) {
                this.focus = focus;
            }

            public void setTypid(String typid) {
                this.typid = typid;
            }

            public void setTyliveid(String tyliveid) {
                this.tyliveid = tyliveid;
            }

            public void setHostNames(String hostNames) {
                this.hostNames = hostNames;
            }

            public void setGuestNames(String guestNames) {
                this.guestNames = guestNames;
            }

            public void setTeachers(String teachers) {
                this.teachers = teachers;
            }

            public void setLabelMap(String labelMap) {
                this.labelMap = labelMap;
            }

            public void setUpCount(int upCount) {
                this.upCount = upCount;
            }

            public void setDownCount(int downCount) {
                this.downCount = downCount;
            }

            public void setBuyCount(int buyCount) {
                this.buyCount = buyCount;
            }

            public void setHasBuy(boolean hasBuy) {
                this.hasBuy = hasBuy;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public void setAniuGuestInfoList(String aniuGuestInfoList) {
                this.aniuGuestInfoList = aniuGuestInfoList;
            }

            public void setPrgNameStr(String prgNameStr) {
                this.prgNameStr = prgNameStr;
            }

            public void setPrgDateStr(String prgDateStr) {
                this.prgDateStr = prgDateStr;
            }

            public void setCurrentPrgSchedule(boolean currentPrgSchedule) {
                this.currentPrgSchedule = currentPrgSchedule;
            }

            public void setGuestinfo(List<GuestinfoEntity> guestinfo) {
                this.guestinfo = guestinfo;
            }

            public int getId() {
                return id;
            }

            public String getProductId() {
                return productId;
            }

            public int getPrgId() {
                return prgId;
            }

            public String getPrgDate() {
                return prgDate;
            }

            public String getPrgStartTime() {
                return prgStartTime;
            }

            public String getPrgEndTime() {
                return prgEndTime;
            }

            public String getPrgSubject() {
                return prgSubject;
            }

            public String getPrgDescription() {
                return prgDescription;
            }

            public String getPrgReplyUrl() {
                return prgReplyUrl;
            }

            public String getHostIds() {
                return hostIds;
            }

            public String getGuestIds() {
                return guestIds;
            }

            /**
             * Despite its boolean-style name, this returns the stored int isReplay, not a boolean.
             */
            public int isIsReplay() {
                return isReplay;
            }

            public boolean isIsClass() {
                return isClass;
            }

            public boolean isCommend() {
                return commend;
            }

            public int getPrice() {
                return price;
            }

            public int getMaxAudience() {
                return maxAudience;
            }

            public int getShowAudience() {
                return showAudience;
            }

            public int getVirtualNumber() {
                return virtualNumber;
            }

            public String getIcon() {
                return icon;
            }

            public String getDetailIcon() {
                return detailIcon;
            }

            public String getPrePlayImage() {
                return prePlayImage;
            }

            public String getPostPlayImage() {
                return postPlayImage;
            }

            public String getPrePlayImageWap() {
                return prePlayImageWap;
            }

            public String getPostPlayImageWap() {
                return postPlayImageWap;
            }

            public boolean isFocus() {
                return focus;
            }

            public String getTypid() {
                return typid;
            }

            public String getTyliveid() {
                return tyliveid;
            }

            public String getHostNames() {
                return hostNames;
            }

            public String getGuestNames() {
                return guestNames;
            }

            public String getTeachers() {
                return teachers;
            }

            public String getLabelMap() {
                return labelMap;
            }

            public int getUpCount() {
                return upCount;
            }

            public int getDownCount() {
                return downCount;
            }

            public int getBuyCount() {
                return buyCount;
            }

            public boolean isHasBuy() {
                return hasBuy;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public String getAniuGuestInfoList() {
                return aniuGuestInfoList;
            }

            public String getPrgNameStr() {
                return prgNameStr;
            }

            public String getPrgDateStr() {
                return prgDateStr;
            }

            public boolean isCurrentPrgSchedule() {
                return currentPrgSchedule;
            }

            /**
             * Returns the stored list itself, so changes the caller makes to it show up in this
             * entity. It is null until setGuestinfo is called, and again in any copy rebuilt from
             * a Parcel.
             */
            public List<GuestinfoEntity> getGuestinfo() {
                return guestinfo;
            }






            /**
             * Returns 0 because no file descriptors are written.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the forty fields in declaration order, each boolean as a single byte. For
             * example, isClass true and commend false become bytes 1 and 0, which the Parcel
             * constructor turns back into true and false.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(productId);
                dest.writeInt(prgId);
                dest.writeString(prgDate);
                dest.writeString(prgStartTime);
                dest.writeString(prgEndTime);
                dest.writeString(prgSubject);
                dest.writeString(prgDescription);
                dest.writeString(prgReplyUrl);
                dest.writeString(hostIds);
                dest.writeString(guestIds);
                dest.writeInt(isReplay);
                dest.writeByte((byte) (isClass ? 1 : 0));
                dest.writeByte((byte) (commend ? 1 : 0));
                dest.writeInt(price);
                dest.writeInt(maxAudience);
                dest.writeInt(showAudience);
                dest.writeInt(virtualNumber);
                dest.writeString(icon);
                dest.writeString(detailIcon);
                dest.writeString(prePlayImage);
                dest.writeString(postPlayImage);
                dest.writeString(prePlayImageWap);
                dest.writeString(postPlayImageWap);
                dest.writeByte((byte) (focus ? 1 : 0));
                dest.writeString(typid);
                dest.writeString(tyliveid);
                dest.writeString(hostNames);
                dest.writeString(guestNames);
                dest.writeString(teachers);
                dest.writeString(labelMap);
                dest.writeInt(upCount);
                dest.writeInt(downCount);
                dest.writeInt(buyCount);
                dest.writeByte((byte) (hasBuy ? 1 : 0));
                dest.writeInt(commentCount);
                dest.writeString(aniuGuestInfoList);
                dest.writeString(prgNameStr);
                dest.writeString(prgDateStr);
                // Last field written. Any new parcelled field goes after it here and after the
                // matching read in the Parcel constructor.
                dest.writeByte((byte) (currentPrgSchedule ? 1 : 0));
            }

            /**
             * Delegates to the Parcel constructor, so the read order is kept in one place.
             */
            public static final Creator<ContentEntity> CREATOR = new Creator<ContentEntity>() {
                @Override
                public ContentEntity createFromParcel(Parcel in) {
                    return new ContentEntity(in);
                }

                @Override
                public ContentEntity[] newArray(int size) {
                    return new ContentEntity[size];
                }
            };

            /**
             * Guest record used only by the guestinfo list. It implements Serializable but not
             * Parcelable.
             */
            public static class GuestinfoEntity implements Serializable {
                /**
                 * Plain holder of an int uid, a face string and a name, filled only through the
                 * setters.
                 */
                private int uid;
                private String face;
                /**
                 * The upper-case field name is kept as it stands; its accessors are getNAME and
                 * setNAME.
                 */
                private String NAME;

                public void setUid(int uid) {
                    this.uid = uid;
                }

                public void setFace(String face) {
                    this.face = face;
                }

                public void setNAME(String NAME) {
                    this.NAME = NAME;
                }

                public int getUid() {
                    return uid;
                }

                public String getFace() {
                    return face;
                }

                public String getNAME() {
                    return NAME;
                }
            }
        }
    }
}
