/*
 * Plain data holder for one survey question: ids, question text, hint, answer and the qv_
 * settings. Values are set through the constructor or setters and read back unchanged through
 * matching getters.
 */
package com.brirodor.mobilesurvey;

public class Questions {
    String id;
    String v_id;
    String qt_id;
    String question;
    String hint;
    String answer;
    int qv_can_skip;
    String qv_skip_to;
    int qv_req;
    int qv_num;

    public Questions(){
        //empty
    }

    /**
     * Arguments are positional and six of them are Strings. Swapping two of them still compiles,
     * so callers must follow the field order exactly.
     */
    public Questions(String _qid, String _vid, String _qtid, String _question, String _hint,
                     String _answer, int _qvcanskip, String _qvskipto, int _qvreq, int _qvnum){
        id = _qid;
        v_id = _vid;
        qt_id = _qtid;
        question = _question;
        hint = _hint;
        answer = _answer;
        qv_can_skip = _qvcanskip;
        qv_skip_to = _qvskipto;
        qv_req = _qvreq;
        qv_num = _qvnum;
    }

    public void setID(String _qid){
        id = _qid;
    }

    public void setVID(String _vid){ v_id = _vid; }

    public void setQTID(String _qtid){ qt_id = _qtid; }

    public void setQuestion(String _question){ question = _question; }

    public void setHint(String _hint){ hint = _hint; }

    public void setAnswer(String _answer){ answer = _answer; }

    public void setQVCanSkip(int _qvcanskip){ qv_can_skip = _qvcanskip; }

    public void setQVSkipTo(String _qvskipto){ qv_skip_to = _qvskipto; }

    public void setQVReq(int _qvreq){ qv_req = _qvreq; }

    public void setQVNum(int _qvnum){ qv_num = _qvnum; }

    public String getID(){ return id; }

    public String getVID(){ return v_id; }

    public String getQTID(){ return qt_id; }

    public String getQuestion(){ return question; }

    public String getHint(){ return hint; }

    public String getAnswer(){ return answer; }

    public int getQVCanSkip(){ return qv_can_skip; }

    public String getQVSkipTo(){ return qv_skip_to; }

    public int getQVReq(){ return qv_req; }

    public int getQVNum(){ return qv_num; }
}
