/*
 * Holds string constants used as lookup keys, grouped in nested static classes so callers write
 * DataKey.Status.StatusCode, DataKey.Remarks.OrderNotes and so on. Status offers two spellings of
 * the same two keys: one mixed case and one upper snake case. TDS names a task and a line of
 * business. Remarks gathers the keys used by order notes and remarks requests, responses and
 * fields.
 */
package com.pelvatix.pc.model;

public class DataKey {

    public static class Status {

        public static final String StatusCode = "StatusCode";
        public static final String StatusDesc = "StatusDesc";
        public static final String STATUS_CODE = "STATUS_CODE";
        public static final String STATUS_DESCRIPTION = "STATUS_DESCRIPTION";
    }


    public static class TDS {
    	public static final String TaskName = "TASK_NAME";
    	/**
    	 * The constant name and its value differ here: LOB resolves to LINE_OF_BUSINESS, not to
    	 * LOB.
    	 */
    	public static final String LOB = "LINE_OF_BUSINESS";
    }
    
    
    public static class Remarks {

        /**
         * The Ct-prefixed keys use lowercase values such as remark and orderId. CtNotesRemarksId,
         * CtUserComments and CtTextType hold the same strings as NotesRemarksId, UserComments and
         * TextType below, so either name gives the same key.
         */
        public static final String CtRemark = "remark";
        public static final String CtValRemarkRemark = "Remark";
        public static final String CtValRemarkNote = "Note";
        public static final String CtOrderId = "orderId";
        public static final String CtOrderNumber = "orderNumber";
        public static final String CtLob = "lob";
        public static final String CtUserName = "userName";
        public static final String CtUserTransDetails = "UserTransDetails";
        public static final String CtNotesRemarksId = "NotesRemarksId";
        public static final String CtUserComments = "UserComments";
        public static final String CtTextType = "TextType";
        public static final String GetOrderNotesRemarksRsp = "GetOrderNotesRemarksRsp";
        public static final String GetOrderNotesRemarks = "GetOrderNotesRemarks";
        public static final String AddOrderNotesRemarks = "AddOrderNotesRemarks";
        /**
         * Response keys do not follow the request names: the add response is ADD_REMARKS_RSP and
         * the strike response is UserTransactionRsp.
         */
        public static final String AddOrderNotesRemarksRsp = "ADD_REMARKS_RSP";
        public static final String StrikeOrderNotesRemarks = "StrikeOrderNotesRemarks";
        public static final String StrikeOrderNotesRemarksRsp = "UserTransactionRsp";
        public static final String OrderNotes = "OrderNotes";
        public static final String NotesGroup = "NotesGroup";
        public static final String Version = "Version";
        public static final String UserName = "UserName";
        public static final String SystemNotes = "SystemNotes";
        public static final String NotesRemarksId = "NotesRemarksId";
        public static final String Time = "Time";
        public static final String NotesRemarksText = "NotesRemarksText";
        public static final String TextType =  "TextType";
        public static final String UserComments = "UserComments";
    }
}
