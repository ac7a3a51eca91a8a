/*
 * Lists an order's questions, one row per QuestionListModel, each showing its title and a nested
 * ExpandableHeightListView of the question's details. onBindViewHolder builds a fresh
 * QuestionDetailsListAdapter for each row from the model's subtitle list, type, other case,
 * question id and require flag. There is no placeholder row, so an empty list shows nothing.
 * AddItems appends to the list the constructor received without notifying, so the caller must
 * notify the adapter.
 */
package user.khedmat.online.RecyclerView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import user.khedmat.online.Adapters.ExpandableHeightListView;
import user.khedmat.online.Adapters.QuestionDetailsListAdapter;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Models.QuestionListModel;
import user.khedmat.online.R;

public class OrderQuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<QuestionListModel> questionList;
    private Activity context;

    public OrderQuestionsAdapter(List<QuestionListModel> questionList, Activity context) {
        this.questionList = questionList;
        this.context = context;
    }

    public void AddItems(List<QuestionListModel> questionList) {
        this.questionList.addAll(questionList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is only passed on to the holder.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_question_raw, parent, false);
        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // This cast holds because onCreateViewHolder creates only MyViewHolder.
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        final QuestionListModel mModel = questionList.get(position);
        GeneralHelper.setNurmalTypeFace(holder.txtTitle, holder.txtRequire);


        holder.txtTitle.setText(mModel.getTitle());
        // A new adapter replaces the one kept from the row's previous binding, so a recycled row
        // shows only this question's details.
        holder.adapter = new QuestionDetailsListAdapter(context, mModel.getSubtitleList(), mModel.getType(), mModel.getOtherCase(), mModel.getQuestionId(),mModel.getRequire());
        holder.listView.setAdapter(holder.adapter);
        holder.listView.setExpanded(true);
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, txtRequire;
        QuestionDetailsListAdapter adapter;
        ExpandableHeightListView listView;

        MyViewHolder(View view, int viewType) {
            super(view);

            txtTitle = view.findViewById(R.id.txtTitle);
            txtRequire = view.findViewById(R.id.txtRequire);

            listView = view.findViewById(R.id.list_qa);

        }
    }


}
